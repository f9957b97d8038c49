/**
 * Getter and setter pairs for a property list string and a separator string.
 */
public interface PropertyListHelper {
	
	public String getPropList();
	public void setPropList(String propList);
	public String getPropSep();
	public void setPropSep(String sep);
	

}
