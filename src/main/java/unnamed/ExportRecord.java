/*
 * Holds one named value with a description and a Reference group, and writes it as one
 * semicolon-separated text line. serialize reads the group's code and name, so a record with a
 * null group throws NullPointerException there and in the group getters. lookupValue and
 * lookupString resolve attributes by name through AttributeLookup, with lookupString turning null
 * into an empty string.
 */
package unnamed;

import annotations.Exposed;

import java.io.DataOutputStream;

public class ExportRecord {
	
	private static final String FIELD_SEPARATOR  = ";";
	
	private static final String LINE_END = "\n";
	
	public Object lookupValue(String name) {
		
		Object value = AttributeLookup.
				resolve(name, this);
		
		return value;
	}

	
	@Exposed
	public Object lookupString(String name) {
		
		var value = lookupValue(name);
		
		// Any non-null result becomes its toString text, so callers always get a String even
		// though the declared type is Object.
		if(value==null) {
			value = new String("");			
		} else {			
			value = value.toString();
		}
		return value;		
	}
	
	private String name;
	
	@Exposed
	public String getName() {
		return name;
	}

	public void setName(String value) {
		
		this.name = value;
	}

	private String description;

	@Exposed
	public String getDescription() {
		return description;
	}

	String value = "";
	
	Reference group;
	
	@Exposed
	public String getValue() {		
		return value;
	}	

	
	@Exposed
	public String getGroupName() {		
		return group.getName();
	}	
	
	@Exposed
	public String getGroupCode() {		
		return group.getCode();
	}
	public Reference getGroup() {
		return group;
	}

	public ExportRecord(String name, String description, 
			String value, Reference group) {
		
		this.name = "";
		this.description = "";
		this.value = "";
		this.group = null;

		this.name = name;
		this.description = description;
		this.value = value;
		this.group = group;
	}

	/**
	 * Field order is name, group code, group name, description, value, each followed by the
	 * separator, then the newline; for example, name n in group g with code c, description d and
	 * value v gives "n;c;g;d;v;" plus "\n". Null fields show up as the text null, and fields
	 * containing ";" are not escaped.
	 */
	public String serialize() {

		String value = "";
		
		String[] keys = getKeys();
		
		value+=name;
		
		value+=FIELD_SEPARATOR;
		value+=getGroupCode();
		
		value+=FIELD_SEPARATOR;
		value+=getGroupName();
		
		value+=FIELD_SEPARATOR;
		value+=description;
		
		value+=FIELD_SEPARATOR;
		value+=this.value;
		
		value+=FIELD_SEPARATOR;
		value+=LINE_END;
		
		return value;
	}

	/**
	 * Errors from serializing or writing are logged, not thrown, and the method returns true in
	 * both cases.
	 */
	public  boolean writeTo(DataOutputStream 
			outputStream) {
		
		try {	
			outputStream.writeBytes(serialize());
		
		} catch (Exception exception) {
			
			Log.logger.error(Log.stackTrace(exception));
		
		} 
		return true;
	}

	private static String[] keys;
	
	public static void setKeys(String[] value) {
		
		keys = value;
	}
	
	public static String[] getKeys() {
		return keys;
	}
	
	static {	    
		if(getKeys()!=null) {
			setKeys(new String[5]);	
		}
	}


    
}
