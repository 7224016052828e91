package galvetec.campagnamica.interfaces;

import galvetec.be.ClsAzienda;

/**
 * Receives the company tapped in a search result list.
 */
public interface SearchResultItemClickInterface {
    public void searchResultItemClicked(ClsAzienda objAzienda);
}
