/*
 * RecyclerView adapter that shows companies as search results. setItems replaces the list and
 * refreshes it, onCreateViewHolder inflates the layout chosen by getLayoutId, and onBindViewHolder
 * gives each company to an ItemViewHolder, which fills in the name, address, place, chef badge and
 * a Glide thumbnail. The placeholder image depends on the value set through setResultType, and a
 * tap on a row goes to the registered SearchResultItemClickInterface. Neither setter triggers a
 * refresh, so each one affects only rows bound after the call.
 */
package galvetec.campagnamica.adapters;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import galvetec.be.ClsAzienda;
import galvetec.be.Enumer;
import galvetec.campagnamica.R;
import galvetec.campagnamica.interfaces.SearchResultItemClickInterface;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class SearchResultsAdapter extends RecyclerView.Adapter<SearchResultsAdapter.ItemViewHolder> {

        /**
         * Null until setItems is called; until then getItemCount reports 0.
         */
        ArrayList<ClsAzienda> aziendaList;
        /**
         * Read at bind time to pick the thumbnail placeholder; null leaves the shops icon.
         */
        private Enumer.Tipo_Risultati resultType;

        private SearchResultItemClickInterface searchResultItemClickInterface;

        /**
         * Starts with no list, so nothing is shown until setItems is called.
         */
        public SearchResultsAdapter() {
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The parent supplies layout params, and attachToRoot is false because RecyclerView
            // attaches the view itself.
            return new ItemViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(getLayoutId(viewType), parent, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // getItem returns null for a position outside the list, and the holder then leaves the
            // row's views as they are.
            final ClsAzienda itemObj = getItem(position);
            holder.setItem(itemObj);
            // A listener is set only when both an interface and an item exist. The item is
            // captured as final, so each click reports the company that row was bound with.
            if (searchResultItemClickInterface != null && itemObj != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        searchResultItemClickInterface.searchResultItemClicked(itemObj);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return aziendaList != null ? aziendaList.size() : 0;
        }

        /**
         * Returns null instead of throwing when the list is null or empty or the position is
         * outside 0 to size-1; e.g. position 5 with 5 items gives null.
         */
        private ClsAzienda getItem(int position) {
            return aziendaList != null && aziendaList.size() > 0
                    && position >= 0 && position < aziendaList.size() ?
                    aziendaList.get(position) : null;
        }


        /**
         * Keeps a reference to the caller's list, not a copy, and notifies so that every row is
         * rebound.
         */
        public void setItems(ArrayList<ClsAzienda> aziendaList){
            this.aziendaList = aziendaList;
            notifyDataSetChanged();
        }

        /**
         * Needs a list from setItems first, because it appends to aziendaList. No notification is
         * sent here, so the new rows appear only at the next refresh.
         */
        public void addItems(ArrayList<ClsAzienda> items){
            this.aziendaList.addAll(items);
        }

        public void setSearchResultItemClickInterface(SearchResultItemClickInterface searchResultItemClickInterface) {
            this.searchResultItemClickInterface = searchResultItemClickInterface;
        }

    public void setResultType(Enumer.Tipo_Risultati resultType) {
        this.resultType = resultType;
    }

    /**
     * Looks up its views once when created; each bind then reuses them through setItem.
     */
    protected class ItemViewHolder extends RecyclerView.ViewHolder {

            TextView denominazione_textView;
            TextView indirizzo_textView;
            TextView luogo_textView;
            ImageView thumb_ImageView;
            ImageView chef;
            private ClsAzienda mClsAzienda;

            public ItemViewHolder(View itemView) {
                super(itemView);

                denominazione_textView = (TextView) itemView.findViewById(R.id.textView_denominazione);
                indirizzo_textView = (TextView) itemView.findViewById(R.id.textView_indirizzo);
                luogo_textView = (TextView) itemView.findViewById(R.id.textView_luogo);
                thumb_ImageView = (ImageView) itemView.findViewById(R.id.imageView_circle);
                chef = (ImageView) itemView.findViewById(R.id.chef);
            }

            /**
             * Stores the company and renders it at once; a null company leaves the previous
             * content in the views.
             */
            protected void setItem(ClsAzienda clsAzienda){
                this.mClsAzienda = clsAzienda;
                renderItem();
            }

            private void renderItem(){
                if(mClsAzienda != null){
                    int idAzienda = mClsAzienda.IDAzienda;
                    // Only the name goes through fromHtml, which strips markup and decodes
                    // entities; the address and place are shown as stored.
                    String denominazione = (Html.fromHtml(mClsAzienda.Denominazione)).toString();
                    String indirizzo = mClsAzienda.Indirizzo;
                    String luogo = mClsAzienda.Luogo;
                    String tmbUrl = mClsAzienda.Thumb;

                    // The chef badge is set in both branches so that a recycled holder never keeps
                    // the previous company's badge.
                    if (mClsAzienda.isChef()) {
                        chef.setVisibility(View.VISIBLE);
                    }else{
                        chef.setVisibility(View.GONE);
                    }

                    if(denominazione_textView != null)
                        denominazione_textView.setText(denominazione);
                    if(indirizzo_textView != null)
                        indirizzo_textView.setText(indirizzo);
                    if(luogo_textView != null)
                        luogo_textView.setText(luogo);
                    if(thumb_ImageView != null){
                        // Placeholder depends on the result type, shops by default
                        int imgRes = R.drawable.ic_hp_botteghe;
                        // Example: MERCATI picks ic_hp_mercati, while a null type or any value not
                        // listed keeps ic_hp_botteghe.
                        if (resultType != null) {
                            switch (resultType) {
                                case AGRITURISMI:
                                    imgRes = R.drawable.ic_hp_agriturismi;
                                    break;
                                case FATTORIE:
                                    imgRes = R.drawable.ic_hp_fattorie;
                                    break;
                                case MERCATI:
                                    imgRes = R.drawable.ic_hp_mercati;
                                    break;
                                case RISTORANTI:
                                    imgRes = R.drawable.ic_hp_ristoranti;
                                    break;
                                default:
                                    break;
                            }
                        }
                        // Glide is bound to the item view's context. centerCrop fills the view,
                        // and the placeholder shows until tmbUrl has loaded.
                        Glide.with(itemView.getContext())
                                .load(tmbUrl)
                                .centerCrop()
                                .placeholder(imgRes)
                                .into(thumb_ImageView);
                    }
                }
            }
        }

        /*** Override in extending class for different layout **/
        protected int getLayoutId(int viewType) {
            // viewType is ignored here, so every row uses item_search_result.
            return R.layout.item_search_result;
        }
    }
