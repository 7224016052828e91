package galvetec.campagnamica.interfaces;

import galvetec.campagnamica.objects.AppValues;

/**
 * Receives the home menu buttons that NewHomeFragment does not handle itself.
 */
public interface MenuButtonsClickInterface {
    public void buttonClicked(AppValues.MenuButtonAction buttonAction);
}
