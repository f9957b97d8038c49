import java.util.Hashtable;

/**
<b>
<p>Value holder typed by a Pvx type code.</p></b>
*/
public class PvxVariant {
	public String type;		// Variants type
	public Object val;		// Variants value
	int len;							// Value len
	public static final Hashtable typesMap;

	static{
		typesMap = new Hashtable();
	}

	/**
	<p>Constructs a variant and sets properties Hashtable with Strings that denote each Pvx type (key),
	and the correspondong Java type.
	*/
	public PvxVariant(){
		type = "E";
		if(typesMap.isEmpty()){
			typesMap.put("B",boolean.class);	// bool
			typesMap.put("C",byte.class);			// byte
			typesMap.put("R",double.class);	// real
			typesMap.put("N",short.class);		// short int
			typesMap.put("I",int.class);		// int
			typesMap.put("O",Object.class); // object
			typesMap.put("S",String.class);	// string
		}
	}

	/**
	<p>Sets Pvxtype</p>
	@param type Pvx variant type as defined in {@link PvxVariant#PvxVariant()}
	*/
	void setType(String type) {
		this.type = type;
	}

	/**
	<p>Returns Pvxtype of this variant</p>
	@return type of this variant as Pvx variant type as defined in {@link PvxVariant#PvxVariant()}
	*/
	String getType() {
		return this.type;
	}

	/**
	<p>Returns the Java Class type of this PvxVariant.</p>
	@return A Java Class object, representing the PvxVariant's Pvx variant type.
	*/
	Class getClassType(){
		return (Class)typesMap.get(type);
	}

	/**
	<p>Sets the value of this variant. No conversion is done here.</p>
	@param val Value to be set to this variant.
	*/
	void setVal(Object val) {
		this.val = val;
	}

	/**
	<p>Obtains this variants value. <br/>
	This is a special method that converts value to variant type, before returning it.</p>
	@return This variant's value, or null if no value is set.
	*/
	Object getVal() {
		String ustrval;
		char typeCode;

		if(val==null || val.getClass()==typesMap.get(type))
			return val;

		typeCode = type.charAt(0);
		ustrval = val.toString().toUpperCase(JavXUtil.local);
		switch(typeCode){
			case'B':	//bool
				if(ustrval.equals("FALSE") || ustrval.equals("0"))
				val=new Boolean(false);
				else
				val = new Boolean(true);
				break;

			case'C':	//byte
				if(JavXUtil.isNumericArg(ustrval))
				val = new Byte(ustrval);
				break;

			case'I':	// int
				if(JavXUtil.isNumericArg(ustrval))
				val = new Integer(ustrval);
				break;

			case'N':	// short
				if(JavXUtil.isNumericArg(ustrval))
				val = new Short(ustrval);
				break;

			case'R':	// double
				if(JavXUtil.isNumericArg(ustrval))
				val = new Double(ustrval);
				break;

			case'S':	// string
				val = new String(ustrval);
				break;

			default:	// object
				break;
		}
		return val;
	}

	/**
	Clears a variant, by setting its value to null and type to "E"
	*/
	public void clear(){
		val = null;
		type = "E";
	}
}
