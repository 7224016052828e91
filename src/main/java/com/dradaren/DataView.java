/*
 * Shows markers for up to 20 businesses over a camera view and paints a compass radar with the
 * heading. The constructor takes the business list and location from the ARView activity. init
 * builds one RelativeLayout marker per business, adds it to the given layout, and computes
 * bearings and pixels per degree from the camera's view angles. draw then runs per frame with yaw,
 * pitch and roll, painting the radar and moving each marker through drawTextBlock and radarText.
 * Parallel arrays indexed by list position tie the markers together; tapping one lists the
 * overlapping businesses, and picking one fetches its detail in DetailAziendaTask.
 */
package com.dradaren;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galvetec.be.ClsAzienda;
import galvetec.be.Enumer;
import galvetec.bll.BLL;
import galvetec.campagnamica.AziendaDetailActivity;
import galvetec.campagnamica.R;
import galvetec.campagnamica.adapters.ARItemAdapter;

import com.afollestad.materialdialogs.AlertDialogWrapper;
import com.afollestad.materialdialogs.MaterialDialog;
import com.utils.PaintUtils;
import com.utils.RadarLines;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class DataView {

    /**
     * Must be the ARView activity: the constructor, radarText and DetailAziendaTask all cast it to
     * ARView.
     */
    Context _context;
    boolean				isInit;
    /**
     * drawTextBlock sets this true when it places or moves a marker and false when it keeps one in
     * place; drawPOI paints the radar only while it is true and then clears it.
     */
    boolean				isDrawing = true;
    /**
     * After init it holds the bearing computed for the last business in the list, in 0..360.
     */
    public float		bearing;
    /**
     * Bearing in degrees from currentLocation to each business, indexed like mListaAziende; init
     * builds it and hands the same array to RadarView.
     */
    double				bearings[];
    Bitmap				bmp;
    Camera				camera;
    int height, width;
    /**
     * Last orientation passed to draw; drawTextBlock reads yaw and pitch from these to place
     * markers.
     */
    float				yaw = 0.0f;
    float				pitch = 0.0f;
    float				roll = 0.0f;
    RadarLines			leftRadarLine = new RadarLines();
    RadarLines			rightRadarLine = new RadarLines();
    float				radarX=10;
    float				radarY=20;
    public float deltaX,deltaY;
    RadarView 			radarPoints;
    /**
     * Last x and y at which each marker was placed; init replaces the 20-row default with one
     * zeroed row per business, and drawTextBlock compares each new x against it.
     */
    public int[][] coordinateArray = new int[20][2];
    /**
     * The x computed for each marker in the current frame, before the 50 pixel threshold decides
     * whether it is used.
     */
    int[] nextXofText;

    float angleToShift;

    /**
     * Screen pixels per degree of camera view angle, e.g. 1080 px over a 60 degree horizontal
     * angle gives 18.
     */
    public float degreetopixelWidth;
    public float degreetopixelHeight;
    public int locationBlockWidth;
    public int locationBlockHeight;
    public float addX=0,addY=0;
    float	yPosition;
    public float pixelstodp;
    DisplayMetrics displayMetrics;
    float yawPrevious;
    /**
     * destinedLocation is one scratch Location reused for every target by init and radarText, so
     * its value only holds until the next call.
     */
    Location currentLocation = new Location("provider");
    Location destinedLocation = new Location("provider");

    /**
     * At most 20 entries after construction; every per-marker array below is indexed by position
     * in this list.
     */
    public ArrayList<ClsAzienda> mListaAziende;
    RelativeLayout [] locationMarkerView;
    RelativeLayout.LayoutParams [] layoutParams;
    RelativeLayout.LayoutParams [] locationTextViewParams;
    RelativeLayout.LayoutParams [] distanceTextViewParams;
    RelativeLayout.LayoutParams [] typeImageViewParams;
    TextView [] locationTextView;
    ImageView[] typeImageView;
    TextView [] distancetextView;
    ArrayList<Integer> nextYofText =  new ArrayList<Integer>();
    boolean isFirstEntry;

    public DataView(Context context){
        super();
        ARView arView = (ARView)context;
        this.mListaAziende = arView.mListaAziende;

        // A null list stays null, so init throws at its first size() call and ends with nothing
        // allocated.
        if(this.mListaAziende!=null){
            if(mListaAziende.size()>20)
            {
                // Keeps only the last 20, e.g. 25 entries give subList(5, 25), copied into a new
                // list so the activity's list is untouched; 20 or fewer are shared with the
                // activity as is.
                this.mListaAziende=new ArrayList<ClsAzienda>(mListaAziende.subList(mListaAziende.size()-20,mListaAziende.size()));
            }
        }
        // Bearings are computed from this location once, in init.
        this.currentLocation=arView.mLocation;
        this._context = context;
        isInit = false;
    }

    public boolean isInited() {
        return isInit;
    }

    /**
     * Any exception, including a null list, is only printed, and isInit still becomes true
     * afterwards; draw then paints nothing.
     */
    public void init(int widthIn,
                     int heightIn,
                     Camera cameraIn,
                     DisplayMetrics displayMetrics,
                     RelativeLayout arviewLayout) {

        try{
            // All arrays are sized from the list here; draw assumes they stay in step with
            // mListaAziende.
            coordinateArray= new int[mListaAziende.size()][2];
            locationMarkerView = new RelativeLayout[mListaAziende.size()];
            layoutParams = new RelativeLayout.LayoutParams[mListaAziende.size()];
            typeImageViewParams = new RelativeLayout.LayoutParams[mListaAziende.size()];
            typeImageView = new ImageView[mListaAziende.size()];
            locationTextViewParams = new RelativeLayout.LayoutParams[mListaAziende.size()];
            distanceTextViewParams = new RelativeLayout.LayoutParams[mListaAziende.size()];
            locationTextView =  new TextView[mListaAziende.size()];
            distancetextView =  new TextView[mListaAziende.size()];
            nextXofText= new int[mListaAziende.size()];
            BLL bll = new BLL(_context,false);

            for(ClsAzienda az:mListaAziende){

                // indexOf returns the index of the first equal element, and that index is the slot
                // this business uses in every array.
                final int pos =  mListaAziende.indexOf(az);

                //Inizializzo RelativeLayout
                layoutParams[pos] = new RelativeLayout.LayoutParams(10,10);
                // Markers start as 10x10 at the screen centre until radarText gives them their
                // real size and position.
                layoutParams[pos].setMargins(
                        (displayMetrics.widthPixels/2),
                        (displayMetrics.heightPixels/2),
                        0, 0);

                locationMarkerView[pos] = new RelativeLayout(_context);
                // The id is the array index the click listener reads back with getId, so it must
                // equal pos.
                locationMarkerView[pos].setId(pos);
                locationMarkerView[pos].setTag(az);
                locationMarkerView[pos].setBackgroundResource(R.drawable.ar_item_background);
                locationMarkerView[pos].setLayoutParams(layoutParams[pos]);
                //Imposto TextView
                locationTextViewParams[pos] = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                locationTextViewParams[pos].addRule(RelativeLayout.ALIGN_PARENT_TOP  , RelativeLayout.TRUE);
                locationTextViewParams[pos].setMargins(bll.convertDpToPixels(4), bll.convertDpToPixels(2), bll.convertDpToPixels(4), bll.convertDpToPixels(2));
                locationTextView[pos] = new TextView(_context);
                locationTextView[pos].setId(pos);
                locationTextView[pos].setText(Html.fromHtml(az.Denominazione));
                locationTextView[pos].setTextColor(Color.WHITE);
                locationTextView[pos].setLayoutParams(locationTextViewParams[pos]);
                locationTextView[pos].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                locationTextView[pos].setMaxLines(2);


                //Imposto Distanza TextView
                distanceTextViewParams[pos] = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                distanceTextViewParams[pos].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM  , RelativeLayout.TRUE);
                distanceTextViewParams[pos].addRule(RelativeLayout.ALIGN_PARENT_RIGHT , RelativeLayout.TRUE);
                distanceTextViewParams[pos].setMargins(bll.convertDpToPixels(4), bll.convertDpToPixels(2), bll.convertDpToPixels(4), bll.convertDpToPixels(2));
                distancetextView[pos] = new TextView(_context);
                distancetextView[pos].setId(pos);
                distancetextView[pos].setText(BLL.readableFloatDistance(az.Distance));
                // The coordinates travel on the view as strings so radarText can recompute the
                // distance each frame.
                distancetextView[pos].setTag(new String[]{az.Lat,az.Long});
                distancetextView[pos].setTextColor(Color.WHITE);
                distancetextView[pos].setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                distancetextView[pos].setLayoutParams(distanceTextViewParams[pos]);


                //Imposto Image View
                typeImageViewParams[pos] = new RelativeLayout.LayoutParams(bll.convertDpToPixels(24), bll.convertDpToPixels(24));
                typeImageViewParams[pos].addRule(RelativeLayout.ALIGN_PARENT_BOTTOM  , RelativeLayout.TRUE);
                typeImageViewParams[pos].addRule(RelativeLayout.ALIGN_PARENT_LEFT , RelativeLayout.TRUE);
                typeImageViewParams[pos].setMargins(bll.convertDpToPixels(4), bll.convertDpToPixels(2), bll.convertDpToPixels(4), bll.convertDpToPixels(2));
                typeImageView[pos] = new ImageView(_context);
                typeImageView[pos].setImageDrawable(getTypeImage(az.TipoAzienda));
                typeImageView[pos].setId(pos);
                typeImageView[pos].setLayoutParams(typeImageViewParams[pos]);

                //Aggiungo
                locationMarkerView[pos].addView(locationTextView[pos]);
                locationMarkerView[pos].addView(typeImageView[pos]);
                locationMarkerView[pos].addView(distancetextView[pos]);

                arviewLayout.addView(locationMarkerView[pos]);

                //Aggiungo OnClick
                locationMarkerView[pos].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //controllo su clicck versi tutto il popolo

                        if(v.getId()!=View.NO_ID)
                        {
                            int TotAzIntersect = 0;
                            // Boxes are rebuilt from the margins and sizes radarText last set,
                            // which hold each marker's on-screen rectangle.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)locationMarkerView[v.getId()].getLayoutParams();
                            Rect myRect = new Rect(lp.leftMargin,lp.topMargin,lp.leftMargin+lp.width,lp.topMargin+lp.height);
                            ArrayList<Integer> intersectedAz = new ArrayList<Integer>();
                            Rect intersectRect = new Rect();
                            // indexOf on this list gives the position of each params object, which
                            // is also its marker's index.
                            ArrayList<RelativeLayout.LayoutParams> markerParams = new ArrayList<RelativeLayout.LayoutParams>(Arrays.asList(layoutParams));

                            for(RelativeLayout.LayoutParams rlp:markerParams){
                                //tuttle le aziende
                                intersectRect.set(rlp.leftMargin,rlp.topMargin,rlp.leftMargin+rlp.width,rlp.topMargin+rlp.height);
                                // intersect also shrinks intersectRect, which is why it is reset
                                // from rlp on each pass. The tapped marker matches its own
                                // non-empty box, so it is always listed. E.g. A at (100,200) sized
                                // 96x64 and B at (150,230) overlap, so tapping either lists both.
                                if(intersectRect.intersect(myRect))
                                {
                                    //L'azienda interseca con l*az cliccata

                                    intersectedAz.add(markerParams.indexOf(rlp));
                                    TotAzIntersect++;
                                }

                            }

                            // Raised so it draws over the markers that overlap it.
                            locationMarkerView[v.getId()].bringToFront();
                            if(TotAzIntersect>0)
                            {
                                ArrayList<ClsAzienda> interssectClsAz = new ArrayList<ClsAzienda>();
                                for(int mPos:intersectedAz){
                                    interssectClsAz.add(mListaAziende.get(mPos));
                                }

                                // Sorted by ClsAzienda's natural ordering before being listed.
                                Collections.sort(interssectClsAz);
                                ListAlertDialog(interssectClsAz);
                            }

                        }

                    }
                });

            }

            bmp = BitmapFactory.decodeResource(_context.getResources(), R.drawable.ic_marker_my);
            this.displayMetrics=displayMetrics;

            // E.g. 1080 px and a 60 degree horizontal angle give 18 px per degree; drawTextBlock
            // multiplies angle differences by this.
            degreetopixelWidth = displayMetrics.widthPixels / cameraIn.getParameters().getHorizontalViewAngle();
            degreetopixelHeight = displayMetrics.heightPixels / cameraIn.getParameters().getVerticalViewAngle();
            System.out.println("camera.getParameters().getHorizontalViewAngle()=="+cameraIn.getParameters().getHorizontalViewAngle());

            bearings= new double [mListaAziende.size()];
            if(bearing < 0)
                bearing = bearing + 360;
            for(ClsAzienda az:mListaAziende){
                destinedLocation.setLatitude(BLL.TryParseDouble(az.Lat));
                destinedLocation.setLongitude(BLL.TryParseDouble(az.Long));

                //Setto l'angolo di rotazione
                bearing = currentLocation.bearingTo(destinedLocation);
                if(bearing < 0)
                    bearing = bearing + 360;
                bearings[mListaAziende.indexOf(az)]=bearing;

            }

            radarPoints = new RadarView(this,bearings);
            this.camera=cameraIn;
            this.width=widthIn;
            this.height=heightIn;
            // Radar view-cone edges: a radius-long vector pointing up, rotated by half the view
            // angle each way, then moved to the radar centre (radarX+RADIUS, radarY+RADIUS).
            leftRadarLine.set(0, -RadarView.RADIUS);
            leftRadarLine.rotate(com.utils.Camera.DEFAULT_VIEW_ANGLE / 2);
            leftRadarLine.add(radarX+RadarView.RADIUS, radarY+RadarView.RADIUS);
            rightRadarLine.set(0, -RadarView.RADIUS);
            rightRadarLine.rotate(-com.utils.Camera.DEFAULT_VIEW_ANGLE / 2);
            rightRadarLine.add(radarX+RadarView.RADIUS, radarY+RadarView.RADIUS);
        }
        catch(Exception er)

        {
            er.printStackTrace();
        }
        isInit = true;

    }

    private Drawable getTypeImage(int index){
        Drawable mDraw = null;

        // The int is an ordinal into Tipo_Risultati; an index outside the enum throws, and inside
        // init that aborts the remaining setup. Any constant not matched below returns null,
        // leaving the ImageView empty.
        switch(Enumer.Tipo_Risultati.values()[index])
        {
            case MERCATI:
                mDraw= this._context.getResources().getDrawable(R.drawable.ic_hp_mercati);
                break;
            case RISTORANTI:
                mDraw= this._context.getResources().getDrawable(R.drawable.ic_hp_ristoranti);
                break;
            case BOTTEGHE:
                mDraw= this._context.getResources().getDrawable(R.drawable.ic_hp_botteghe);
                break;
            case FATTORIE:
                mDraw= this._context.getResources().getDrawable(R.drawable.ic_hp_fattorie);
                break;
            case AGRITURISMI:
                mDraw= this._context.getResources().getDrawable(R.drawable.ic_hp_agriturismi);
                break;
        }
        return mDraw;
    }


    public void draw(PaintUtils dw, float yaw, float pitch, float roll) {

        // init failed before the radar was made: there is nothing to place.
        if(radarPoints == null) return;
        this.yaw = yaw;
        this.pitch = pitch;
        this.roll = roll;
        // Truncated for the label, e.g. 123.7 shows as 123.
        int yawDegrees = (int)yaw;

        // Compass direction label by 22.5 degree sectors
        int sector = (int)(yaw/22.5f);
        String direction = "";
        switch (sector) {
            case 15:
            case  0: direction  = "N"; break;
            case  1:
            case  2: direction  = "NE"; break;
            case  3:
            case  4: direction  = "E"; break;
            case  5:
            case  6: direction  = "SE"; break;
            case  7:
            case  8: direction  = "S"; break;
            case  9:
            case  10: direction  = "SW"; break;
            case  11:
            case  12: direction  = "W"; break;
            case  13:
            case  14: direction  = "NW"; break;
        }

        radarPoints.dataView=this;
        dw.paintObj(radarPoints, radarX+dw.XPADDING, radarY+dw.YPADDING, -this.yaw, 1, this.yaw);

        dw.setFill(false);
        // Alpha 100 of 255 makes the view-cone edges translucent red.
        dw.setColor(Color.argb(100, 220, 0, 0));
        // Each edge runs from its rotated tip, set in init, to the radar centre.
        dw.paintLine(leftRadarLine.x, leftRadarLine.y, radarX+RadarView.RADIUS, radarY+RadarView.RADIUS);
        dw.paintLine(rightRadarLine.x, rightRadarLine.y, radarX+RadarView.RADIUS, radarY+RadarView.RADIUS);
        dw.setColor(Color.rgb(255, 255, 255));

        dw.setFontSize(12);
        // Heading label centred over the radar, 5 above its top; false selects the painted black
        // box instead of a marker, so pos is not used.
        this.radarText(dw, yawDegrees + "\u00B0 " + direction, radarX+RadarView.RADIUS, radarY-5, true, false,-1);


        drawTextBlock(dw);
    }


    /**
     * Paints the radar once each time isDrawing is set and then clears the flag, so later calls
     * paint nothing until a marker moves again.
     */
    void drawPOI(PaintUtils dw,
                 float angle)
    { if(isDrawing)
    {
        dw.paintObj(radarPoints, radarX+dw.XPADDING, radarY+dw.YPADDING, -this.yaw, 1, this.yaw);
        isDrawing = false;
    }

    }

    void radarText(PaintUtils			dw,
                   String				txt,
                   float				x,
                   float				y,
                   boolean				bg,
                   boolean              enableTextView,
                   int                  pos) {
        // Width is text width plus 4 on each side, e.g. 80 px of text gives 88; height is ascent
        // plus descent plus 4, with 10 more for markers.
        float w = dw.getTextWidth(txt)+2*4;
        float h = 0.0f;
        if(enableTextView)
            h=dw.getTextAsc()+dw.getTextDesc()+4+10;
        else
            h=dw.getTextAsc()+dw.getTextDesc()+4;

        if(bg)
        {
            if(enableTextView) {
                //Aggiorno posizionamento Arview
                BLL bll = new BLL(_context,false);
                // Centres the box on (x, y) and shifts it 10 up and left: x 720, w 88, y 300, h 40
                // give margins (666, 270). The size is then fixed at 96x64 dp whatever the text.
                layoutParams[pos].setMargins((int) ((x - w / 2) - 10), (int) ((y - h / 2) - 10), 0, 0);
                layoutParams[pos].height = bll.convertDpToPixels( 64);
                layoutParams[pos].width = bll.convertDpToPixels(96);
                locationMarkerView[pos].setLayoutParams(layoutParams[pos]);

                try {
                    // Child 2 is the distance label added third in init; any failure here, such as
                    // a missing tag, is swallowed and leaves the previous text.
                    View distanceView = locationMarkerView[pos].getChildAt(2);

                    if (distanceView instanceof TextView) {
                        destinedLocation.setLatitude(BLL.TryParseDouble(((String[])distanceView.getTag())[0]));
                        destinedLocation.setLongitude(BLL.TryParseDouble(((String[])distanceView.getTag())[1]));
                        ((TextView)distanceView).setText(BLL.readableFloatDistance( ((ARView)_context).mLocation.distanceTo(destinedLocation)));
                    }

                }
                catch (Exception ex){ }

            }
            else
            {
                dw.setColor(Color.rgb(0, 0, 0));
                dw.setFill(true);
                // Black box behind the text, offset by PaintUtils' padding like the radar.
                dw.paintRect(x-w/2+dw.XPADDING, y-h/2+dw.YPADDING, w, h);
                // The text's left edge divided by density/160.
                pixelstodp=(x-w/2+4);
                pixelstodp = pixelstodp /(displayMetrics.density/160);
                dw.setColor(Color.rgb(255, 255, 255));
                dw.setFill(false);
                // Text starts 4 in from the box's left edge, with its baseline one ascent plus 2
                // below the box top.
                dw.paintText(x-w/2+dw.XPADDING+4, dw.getTextAsc()+2+y-h/2+dw.YPADDING, txt);
            }

        }

    }


    /**
     * Marker x = screen centre + (bearing - yaw) * px per degree. E.g. bearing 100, yaw 90, 18
     * px/°, width 1080 gives 540 + 180 = 720. The difference wraps at 0/360 into -180..180, so
     * bearing 350 with yaw 10 gives -20°, left of the centre.
     */
    void drawTextBlock(PaintUtils dw) {
        for(int i = 0; i < bearings.length; ++i){

            // A negative entry is replaced by 360 minus itself, e.g. -10 becomes 370, so it takes
            // this branch only once; its x is the angle times px per degree, with no centre offset
            // or wrap.
            if(bearings[i] < 0){
                // Each degree of pitch moves markers by degreetopixelHeight from 200: pitch 80
                // with 30 px per degree gives 200 - 300 = -100. Exactly 90 uses the vertical
                // centre instead.
                if(pitch != 90){
                    yPosition = 200+ (pitch-90)*degreetopixelHeight;
                }else{
                    yPosition = height/2.0f;
                }

                bearings[i] = 360 - bearings[i];

                angleToShift = (float) bearings[i] - yaw;

                nextXofText[i] = (int) (angleToShift * degreetopixelWidth);
                yawPrevious=yaw;
                isDrawing=true;
                this.radarText(dw,  mListaAziende.get(i).Denominazione, nextXofText[i], yPosition, true,true,i);
                //Inizializzo
                coordinateArray[i][0]=nextXofText[i];
                coordinateArray[i][1]=(int)yPosition;
            }
            else{
                angleToShift =  (float) bearings[i]-yaw;
                // Wrapping into -180..180 keeps a target just across north near the centre instead
                // of a full turn away.
                if(angleToShift > 180) angleToShift -= 360;
                else if(angleToShift < -180) angleToShift += 360;
                if(pitch != 90){
                    yPosition = 200 + (pitch-90)*degreetopixelHeight;
                }else{
                    yPosition = (float) height/2;
                }


                nextXofText[i] =  (int) ((displayMetrics.widthPixels/2) + (angleToShift * degreetopixelWidth));
                // A marker moves only when the new x is over 50 px from the stored one: stored 720
                // and new 740 keep 720, new 780 moves it. Small yaw changes thus leave it still,
                // while y follows pitch every frame.
                if(Math.abs(coordinateArray[i][0]-nextXofText[i])>50)
                {
                    this.radarText(dw,  mListaAziende.get(i).Denominazione,nextXofText[i], yPosition, true,true,i);
                    coordinateArray[i][0] =  (int) ((displayMetrics.widthPixels/2) + (angleToShift * degreetopixelWidth));
                    coordinateArray[i][1] =  (int) (yPosition);
                    isDrawing=true;
                }else
                {
                    // Reuses the stored x; coordinateArray's y is not updated on this path.
                    this.radarText(dw, mListaAziende.get(i).Denominazione,coordinateArray[i][0], yPosition, true,true,i);
                    isDrawing=false;
                }


            }
        }




    }


    /**
     * Shows a dialog with a warning title and the given message; its only button dismisses it.
     */
    private void AlertDialog(String message) {

        new AlertDialogWrapper.Builder(_context)
                .setTitle(R.string.alert_warning)
                .setMessage(message)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }

    /**
     * Each row is a business; picking one starts a new DetailAziendaTask with its type and id,
     * replacing mDetailTask.
     */
    private void ListAlertDialog(final ArrayList<ClsAzienda> list){
        new MaterialDialog.Builder(_context)
                .adapter(new ARItemAdapter(_context,android.R.layout.simple_list_item_1, list, R.layout.item_list_ar),
                        new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                                mDetailTask = new DetailAziendaTask(_context);
                                // THREAD_POOL_EXECUTOR lets fetches run in parallel rather than on
                                // AsyncTask's serial default executor.
                                mDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,list.get(which).TipoAzienda, list.get(which).IDAzienda);
                            }
                        })
                .show();
    }

    /**
     * The task in flight, cleared when it finishes or is cancelled; the progress dialog's cancel
     * listener cancels whatever task this holds.
     */
    private DetailAziendaTask mDetailTask;
    /**
     * Written in doInBackground and read in onPostExecute to choose between the offline and the
     * unavailable message.
     */
    private boolean mNetwork=true;
    /**
     * Loads one business's detail in the background: params[0] is the type ordinal, params[1] the
     * id; a result opens AziendaDetailActivity, null shows an error.
     */
    private class DetailAziendaTask extends AsyncTask<Integer,Void,Object>{

        private MaterialDialog mMaterialDialog;
        /**
         * Checked before each UI step, which is skipped if the activity is gone or finishing. The
         * constructor's cast fails if the context is not an ARView.
         */
        private final WeakReference<ARView> mActivityWeakRef;
        private Context mContext;
        public DetailAziendaTask(Context context){
            mActivityWeakRef = new WeakReference<ARView>((ARView) context);
            mContext = context;
        }



        @Override
        protected void onPreExecute() {
            if (mActivityWeakRef.get() != null && !mActivityWeakRef.get().isFinishing())
            {
                // Indeterminate progress; cancelling it, e.g. with back, cancels the task, while
                // touches outside are ignored.
                mMaterialDialog = new MaterialDialog.Builder(mContext)
                        .title(mContext.getString(R.string.please_wait))
                        .content(mContext.getString(R.string.download_azienda_detail))
                        .progress(true,0)
                        .cancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                if(mDetailTask!=null)
                                    mDetailTask.cancel(true);
                            }
                        })
                        .show();
                if(mMaterialDialog!=null)
                    mMaterialDialog.setCanceledOnTouchOutside(false);
            }
        }

        @Override
        protected Object doInBackground(Integer... params) {
            Object result = null;
            BLL bll = new BLL(mContext,false);
            // Offline returns null without a request and records that in mNetwork.
            if(bll.isOnline())
            {
                mNetwork=true;
                try{


                    // The type ordinal picks the matching fetch; any exception is printed and
                    // leaves result null, later reported as service unavailable.
                    switch(Enumer.Tipo_Risultati.values()[params[0]])
                    {
                        case MERCATI:
                            result = bll.GetDettaglioMercato(params[0], params[1]);
                            break;
                        case RISTORANTI:
                            result = bll.GetDettaglioRistorante(params[0], params[1]);
                            break;
                        case BOTTEGHE:
                            result = bll.GetDettaglioBottega(params[0], params[1]);
                            break;
                        case FATTORIE:
                            result = bll.GetDettaglioFattoria(params[0], params[1]);
                            break;
                        case AGRITURISMI:
                            result = bll.GetDettaglioAgriturismo(params[0], params[1]);
                            break;
                    }


                }catch (Exception ex){ex.printStackTrace();}
            }
            else
                mNetwork=false;



            return result;
        }

        @Override
        protected void onPostExecute(Object result) {
            // Cleared first so the cancel listener no longer refers to a finished task.
            mDetailTask = null;
            if (mActivityWeakRef.get() != null && !mActivityWeakRef.get().isFinishing()) {


                if(result!= null){
                    Intent i = new Intent();
                    Bundle b = new Bundle();
                    // The result is cast to Parcelable and passed under this key.
                    b.putParcelable("dettaglio_azienda_bundle_key", (Parcelable) result);

                    i.putExtras(b);
                    i.setClass(_context, AziendaDetailActivity.class);
                    _context.startActivity(i);
                }
                else
                {
                    // Null with mNetwork true means the fetch failed or returned nothing.
                    if(!mNetwork)
                        AlertDialog(_context.getString(R.string.network_offline));
                    else
                        AlertDialog(_context.getString(R.string.service_unavailable));
                }

                // Dismissed after starting the detail activity or showing the error; if the
                // activity is gone or finishing it is left open.
                if(mMaterialDialog !=null)
                    mMaterialDialog.dismiss();

            }

        }

        @Override
        protected void onCancelled() {

            mDetailTask = null;
            if (mActivityWeakRef.get() != null && !mActivityWeakRef.get().isFinishing()) {

                if(mMaterialDialog !=null)
                    mMaterialDialog.dismiss();

            }

        }

    }
}
