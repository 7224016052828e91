package galvetec.campagnamica.businnessObjects.network.restEntities;

/**
 * A region as shown by ListArrayAdapter: only its name is read.
 */
public class RegionElement {

    private String name;

    public RegionElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
