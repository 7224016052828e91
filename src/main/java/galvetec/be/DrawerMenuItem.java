/*
 * Holds one drawer menu entry's position, title and icon string, all set in the constructor.
 */
package galvetec.be;

public class DrawerMenuItem {

	public int Position;
	public String Title;
	public String Icon;
	
	public DrawerMenuItem(int position, String titolo, String icona) {
		Position = position;
		Title = titolo;
		Icon = icona;
	}

}
