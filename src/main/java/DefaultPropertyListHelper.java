/**
 * Stores a property-list string, initially empty, and a separator string, initially one default
 * character, for a PvxComponent; both setters replace the value whole.
 */
public class DefaultPropertyListHelper implements PropertyListHelper {
	PvxComponent pvxComp;
	String _PropList = "";
	String _PropSep = "\u008a";//property separator
	public DefaultPropertyListHelper(PvxComponent _pvxComp){
		pvxComp = _pvxComp;
	}
	public String getPropList(){
		return _PropList;
	}
	public void setPropList(String val){
		_PropList = val;
	}
	public String getPropSep(){
		StringBuffer sb = new StringBuffer();
		sb.append(_PropSep);
		return sb.toString();
	}
	public void setPropSep(String val){
		_PropSep = val;
	}
}
