import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JPanel;

/**
 * Lets any Java object stand on a window as a control. Its properties (bean getters and setters,
 * or public fields; names in any case), its methods (a name of the form "name(arg,...)") and, for
 * an array, its elements (the index as the name) are reached by reflection. String values are
 * converted to the Java type wanted by PvxVariant's type codes.
 */
public class DefaultPvxComponent extends JPanel implements PvxComponent {
	Object component;
	PvxGUIManager mgr;
	byte eom;
	int focusVal;
	String message;

	public DefaultPvxComponent(Object component, PvxGUIManager mgr) {
		this.component = component;
		this.mgr = mgr;
	}

	public Object getJavaComponent() { return component; }

	/**
	 * Creates the named listener class and hands it to the wrapped object's add...Listener method
	 * for the event: event "change" calls addChangeListener.
	 */
	public void addPvxListener(String event, String listenerClassName) throws Exception {
		Object listener = Class.forName(listenerClassName).newInstance();
		invoke("add" + event + "Listener", new Object[] { listener });
	}

	public byte getMajor() { return (byte)'Y'; }

	/** The handle under which the manager keeps this control, 0 when it is not on the current window. */
	public int getCtl() {
		for (Object o : mgr.getHighActiveCtrls().entrySet()) {
			Map.Entry e = (Map.Entry)o;
			if (e.getValue() == this)
				return Integer.parseInt(((String)e.getKey()).substring(3));
		}
		return 0;
	}

	public byte getEOM() { return eom; }
	public int getFocusVal() { return focusVal; }

	/** The wrapped object's readable properties and public fields. */
	public String getProps() {
		StringBuffer props = new StringBuffer();
		for (Method m : component.getClass().getMethods()) {
			String n = m.getName();
			int prefix = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
			if (prefix > 0 && n.length() > prefix && m.getParameterCount() == 0)
				props.append(n.substring(prefix)).append(',');
		}
		for (Field f : component.getClass().getFields())
			props.append(f.getName()).append(',');
		return props.toString();
	}

	public String getCtlString() { return "Ctl" + getCtl(); }
	public String getMessage() { return message; }

	public String getPropVal(String name, boolean useTemp) {
		try {
			Object val;
			if (JavXUtil.isMethodCall(name))
				val = call(name);
			else if (component.getClass().isArray())
				val = Array.get(component, Integer.parseInt(name));
			else if (component instanceof PvxVariant && name.equalsIgnoreCase("val"))
				val = ((PvxVariant)component).getVal();
			else {
				Method getter = method("get" + name, 0);
				if (getter == null)
					getter = method("is" + name, 0);
				val = (getter != null) ? getter.invoke(component) : field(name).get(component);
			}
			return (val == null) ? "" : val.toString();
		} catch (Exception e) {
			mgr.pvxHost.synCan(88);
			return "";
		}
	}

	public void setEOM(byte eom) { this.eom = eom; }
	public void setFocusVal(int value) { focusVal = value; }
	public void setMessage(String message) { this.message = message; }

	public void setPropVal(String name, String value, boolean useTemp) {
		try {
			if (JavXUtil.isMethodCall(name))
				call(name);
			else if (component.getClass().isArray())
				Array.set(component, Integer.parseInt(name), convert(value, component.getClass().getComponentType()));
			else if (method("set" + name, 1) != null)
				invoke("set" + name, new Object[] { value });
			else {
				Field f = field(name);
				f.set(component, convert(value, f.getType()));
			}
		} catch (Exception e) {
			mgr.pvxHost.synCan(88);
		}
	}

	/** Calls "name(arg,...)" on the wrapped object. */
	Object call(String methodCall) throws Exception {
		int open = methodCall.indexOf('(');
		StringTokenizer st = new StringTokenizer(methodCall.substring(open + 1, methodCall.lastIndexOf(')')), ",");
		Object[] args = new Object[st.countTokens()];
		for (int i = 0; i < args.length; i++)
			args[i] = st.nextToken().trim();
		return invoke(methodCall.substring(0, open), args);
	}

	/**
	 * Invokes the first public method of that name, in any case, that takes the arguments once each
	 * string argument is converted to its parameter type.
	 */
	Object invoke(String name, Object[] args) throws Exception {
		for (Method m : component.getClass().getMethods()) {
			if (!m.getName().equalsIgnoreCase(name) || m.getParameterCount() != args.length)
				continue;
			Object[] vals = new Object[args.length];
			for (int i = 0; i < args.length; i++)
				vals[i] = (args[i] instanceof String) ? convert((String)args[i], m.getParameterTypes()[i]) : args[i];
			try {
				return m.invoke(component, vals);
			} catch (IllegalArgumentException e) {
				// arguments of other types: try the next method of that name
			}
		}
		throw new NoSuchMethodException(name);
	}

	Method method(String name, int argCount) {
		for (Method m : component.getClass().getMethods())
			if (m.getName().equalsIgnoreCase(name) && m.getParameterCount() == argCount)
				return m;
		return null;
	}

	Field field(String name) throws NoSuchFieldException {
		for (Field f : component.getClass().getFields())
			if (f.getName().equalsIgnoreCase(name))
				return f;
		throw new NoSuchFieldException(name);
	}

	/**
	 * The value as the PvxVariant whose type code stands for the class gives it back; a class with
	 * no type code gets the string itself.
	 */
	static Object convert(String value, Class type) {
		PvxVariant v = new PvxVariant();
		v.setVal(value);
		for (Enumeration e = PvxVariant.typesMap.keys(); e.hasMoreElements();) {
			v.setType((String)e.nextElement());
			if (v.getClassType() == type)
				return v.getVal();
		}
		return value;
	}
}
