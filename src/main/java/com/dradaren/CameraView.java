/*
 * Drives the device camera from the surface's holder callbacks. surfaceCreated opens the camera,
 * dropping any earlier one, shares it with the owning ARView and attaches the preview.
 * surfaceChanged sets a preview size and starts the preview, and surfaceDestroyed stops the camera
 * and releases it. The context must be an ARView, because the constructor casts it.
 */
package com.dradaren;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.utils.Compatibility;

import java.util.Collections;
import java.util.List;

class CameraView extends SurfaceView implements SurfaceHolder.Callback 
{
    SurfaceHolder holder;
    Camera camera;
    // proprietà
    ARView arView;

    public CameraView(Context context) 
    {
        super(context);

        arView = (ARView) context;

        holder = getHolder();
        // Registering this view as the callback is what triggers the three methods below; without
        // it, the camera is never opened.
        holder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,  int height)
    {
        try
        {
            // If surfaceCreated failed, camera is null and this throws; the outer catch only
            // prints the error, so no preview starts.
            Camera.Parameters params = camera.getParameters();

            try
            {
                List<Camera.Size> psize = Compatibility.getSupportedPreviewSizes(params);

                // differenza di ogni risoluzione rispetto alla superficie, per scegliere la più vicina
                for(Camera.Size s : psize)
                {
                    // Sizes are changed in place to their difference from the surface and added
                    // back after sorting, so the chosen size is one of the supported sizes. A
                    // 1080×1920 surface turns 1920×1080 into 840×-840, which is restored to
                    // 1920×1080; the last element after ResolutionsOrder sorting wins.
                    s.width -= width;
                    s.height -= height;
                }

                Collections.sort(psize, new ResolutionsOrder());

                params.setPreviewSize(width+psize.get(psize.size()-1).width, height + psize.get(psize.size()-1).height);
            }
            catch (Exception e)
            {
                // Any failure while choosing, including an empty list, falls back to ARView's
                // screen size.
                params.setPreviewSize(this.arView.screenWidth, this.arView.screenHeight);
            }

            camera.setParameters(params);
            camera.startPreview();
        }
        catch (Exception e){ e.printStackTrace(); }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) 
    {
        try
        {
            if(this.camera != null) 
            { 
                try{ this.camera.stopPreview(); } 
                catch (Exception ignored){ } 
                
                try{ this.camera.release(); } 
                catch (Exception ignored){ } 
                
                this.camera = null; 
            }
            
            // Camera.open takes the first back-facing camera and returns null when there is none.
            this.camera = Camera.open();

            this.arView.camera = this.camera;
            this.camera.setPreviewDisplay(holder);
        } 
        
        catch (Exception e)
        {
            try
            {
                // On failure the camera is released so that later opens are not blocked, and
                // ARView no longer holds it.
                this.arView.camera = null;
                if(this.camera != null) 
                { 
                    try{ this.camera.stopPreview(); } 
                    catch (Exception ignored){ } 
                    
                    try{ this.camera.release(); } 
                    catch (Exception ignored){ } 
                    
                    this.camera = null; 
                }
            } 
            
            catch (Exception ignored){ }
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) 
    {
        try
        {
            if(camera != null) 
            { 
                try{ camera.stopPreview(); } 
                catch (Exception ignored){ } 
                
                try{ camera.release(); } 
                catch (Exception ignored){ } 
                
                camera = null; 
            }
        } 
        
        catch (Exception e){ e.printStackTrace(); }
    }
}
