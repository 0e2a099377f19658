package com.alnolix.cms.businessobjects;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Generic Class for specifying Property Type information.</p>
 *
 * <p>There are some properties for which a subset of possible valid values 
 * can be supplied. If no subset is specified (null) then any value of the
 * property's type is treated as valid.</p>
 */
public class PropertyType implements Serializable{

  /**
   * These constants index TYPE_NAMES and set MIN_TYPE and MAX_TYPE; a new type needs a name at the
   * matching index and a new MAX_TYPE.
   */
  public static final int INTEGER = 0;
  public static final int STRING = 1;
  public static final int BOOLEAN = 2;

  private static final int MIN_TYPE = INTEGER;
  private static final int MAX_TYPE = BOOLEAN;

  // A list of strings to match the type constants
  private static final String[] TYPE_NAMES = 
  {
   "integer", "string", "boolean"
  };

	private String name;
  private int type;
	private String defaultValue;
  private boolean hasDefault;
  /**
   * Held by reference, not copied. Null means no subset, so any value of the type is valid; an
   * empty list permits nothing.
   */
  private List<String> subset;

  /**
   * Constructor - use where no default value is known
   *
   * @param name      The name of the property
   * @param type      The Java type of the property - 
   * either INTEGER, STRING or BOOLEAN
   * @param subset    The list of valid values or null if any value is valid.
   */
  protected PropertyType(String name, int type, List<String> subset)
  {
    this.name = name;
    this.type = type;
    this.hasDefault = false;
    this.subset = subset;
    // Runs last because it reads every field.
    validate();
  }

  /**
   * Constructor - use where a default is supplied.
   *
   * @param name      The name of the property
   * @param type      The Java type of the property - 
   * either INTEGER, STRING or BOOLEAN
   * @param defaultValue      The default value if no value is supplied
   * @param subset    The list of valid values or null if any value is valid.
   */
  protected PropertyType(String name, int type, String defaultValue, List<String> subset)
  {
    this.name = name;
    this.type = type;
    this.defaultValue = defaultValue;
    this.hasDefault = true;
    this.subset = subset;
    validate();
  }

  /**
   * Provide a hook to access the name
   *
   *@return The name of the property.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Provide a hook to access the type
   *
   *@return The type of the property. 
   * INTEGER, STRING or BOOLEAN
   */
  public int getType()
  {
    return type;
  }

  /**
   * Provide a hook to read the type name
   *
   *@return The type name of the property. 
   * integer, string or boolean
   */
  public String getTypeName()
  {
    // Indexes the array directly; the range checks in setType and validate() keep type within 0 to
    // 2. After the no-arg constructor type is 0, giving integer.
    return TYPE_NAMES[type];
  }

  /**
   * Provide a hook to get the default value
   *
   * @return The default value of the property or null
   */
  public String getDefaultValue()
  {
    return defaultValue;
  }

  /**
   * Returns true if the value is valid for this property
   *
   * @param value A value to check
   * @return True if the value is valid
   * @throws IllegalArgumentException if the value is null
   */
  public boolean isValid(String value)
  {
    // Because && stops at the first false, isInSubset only sees values of the right type. For
    // example, INTEGER with subset 1, 2 accepts 02 but not 3 or x.
    return checkValid(value) && isInSubset(value);
  }

  /**
   * Is there a default value for this property?
   *
   * @return Whether a default value has been defined in the property configuration
   */
  public boolean hasDefault()
  {
    return hasDefault;
  }

  /**
   * Provide a hook to determine if there is a subset
   *
   * @return Whether a subset has been defined in the property configuration
   */
  public boolean hasSubset()
  {
    return subset != null;
  }

  /**
   * Provide a hook to cast up to an IntegerPropertyType
   * @return the IntegerPropertyType
   */
  public IntegerPropertyType asInteger()
  {
    throw CmsExceptionFactory.getRuntimeException(
        "Property, '" + getName() + "', is not an Integer type");
  }

  /**
   * Provide a hook to cast up to an StringPropertyType
   * @return the StringPropertyType
   */
  public StringPropertyType asString()
  {
    throw CmsExceptionFactory.getRuntimeException(
        "Property, '" + getName() + "', is not a String type");
  }

  /**
   * Provide a hook to cast up to an BooleanPropertyType
   * @return the BooleanPropertyType
   */
  public BooleanPropertyType asBoolean()
  {
    throw CmsExceptionFactory.getRuntimeException(
        "Property, '" + getName() + "', is not a Boolean type");
  }

  /**
   * Constructor.
   *
   */
  public PropertyType()
  {
  }

  /**
   * Set the name of the property
   * @param name The name of the property
   */
  public void setName(String name)
  {
    this.name = name;
  }

  /**
   * Set the type of the property.
   * Using one of the Java type constants for the property type, 
   * i.e. INTEGER, STRING, BOOLEAN.
   *
   * @param type The Java type of the property
   */
  public void setType(int type)
  {
    if(type < MIN_TYPE || type > MAX_TYPE)
    {
      // The field is left unchanged, so 3 or -1 is rejected.
      throw new IllegalArgumentException(
        "Invalid property type: name="+ name + ", type="+ type);
    }
    this.type = type;
  }

  /**    
   * Sets the default value for the property.
   * @param defaultValue The default value of the property
   */
  public void setDefaultValue(String defaultValue)
  {
    this.defaultValue = defaultValue;
  }

  /**
   * Gets hasDefault for the property.
   * @return Whether a default exists or not
   */
  public boolean getHasDefault()
  {
    return hasDefault;
  }

  /**    
   * Sets hasDefault for the property.
   * @param hasDefault A boolean value indicating whether a default exists or not
   */
  public void setHasDefault(boolean hasDefault)
  {
    // No setter re-runs validate(); keeping default, flag and subset consistent is up to the
    // caller.
    this.hasDefault = hasDefault;
  }

  /**
   * Gets the String representation of the subset of permissible values for the property.
   * @return The list of permissible values or null
   */
  public List<String> getPropertySubset()
  {
    return subset;
  }
  
  /**
   * Sets the String representation of a subset of permissible values for the property.
   * @param subset A list of permissible values
   */
  public void setPropertySubset(List<String> subset)
  {
    this.subset = subset;
  }

  /**
   * Checks a value for validity for the specified type 
   * @param value The value to check for validity
   * @throws CmsRuntimeException if the type is invalid
   * @return true if valid
   */
  private boolean checkValid(String value)
  {
    if(value == null)
    {
      // Do not permit NULLs
      throw new IllegalArgumentException("NULL is not a permitted value");
    }

    boolean result;
    switch(type)
    {
      case INTEGER:
        try
        {
          // Rejects anything outside int range, such as 2147483648, and values with surrounding
          // spaces.
          Integer.parseInt(value);
          result = true;
        }
        catch (NumberFormatException ex)
        {
          result = false;
        }
        break;
      case STRING:
        result = true;
        break;
      case BOOLEAN:
        // Case is ignored, so TRUE and False are valid.
        result = "true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value);
        break;
      default:
        throw new CmsRuntimeException("Invalid type defined: " + type);
    }
    return result;
  }

  /**
   * Checks a value for to be within the subset of permitted values
   * @param value The value to check for validity
   * @return true if valid
   */
  private boolean isInSubset(String value)
  {
    if(!hasSubset())
    {
      // No subset to check
      return true;
    }

    boolean found = false;
    switch(type)
    {
      case INTEGER:
        int intValue;
        try
        {
          intValue = Integer.parseInt(value);
        }
        catch (NumberFormatException ex)
        {
          // Could not convert, so by definition cannot be in the subset
          return false;
        }
        // Search Subset for int
        for(String sValue : subset)
        {
          // Entries are compared as numbers, not text, so 007 in the subset matches 7. An entry
          // that does not parse throws NumberFormatException here.
          int intsValue = Integer.parseInt(sValue);
          if(intsValue == intValue)
          {
            found = true;
            break;
          }
        }
        break;
      case STRING:
        // Exact, case-sensitive match.
        found = subset.contains(value);
        break;
      case BOOLEAN:
        // checkValid has already limited value to true or false, ignoring case, so anything else
        // here means false.
        boolean bValue = "true".equalsIgnoreCase(value);
    // Search Subset for boolean
        for(String sValue : subset)
        {
          boolean bsValue = "true".equalsIgnoreCase(sValue);
          if(bsValue == bValue)
          {
            found = true;
            break;
          }
        }
        break;
      default:
        throw new CmsRuntimeException("Invalid type defined: " + type);
    }
    return found;
  }

  /**
   * Validates internal consistency of data.
   *
   * @throws java.lang.IllegalArgumentException if data are inconsistent
   */
  private void validate()
  {
    // A null name or a type outside 0 to 2 is rejected before anything reads type.
    if(name == null || type < MIN_TYPE || type > MAX_TYPE)
    {
      throw new IllegalArgumentException(
        "Invalid property: name="+ name + ", type="+ type);
    }

    // check the default value, if present
    if(hasDefault())
    {
      // The default must be valid for the type and, with a subset, be one of its entries, so
      // default 3 with subset 1, 2 fails.
      if(!isValid(defaultValue))
      {
        throw new IllegalArgumentException(
          "Invalid default value: name="+ name + ", type="+ type +
            ", default="+ defaultValue);
      }
    }

    // check the subset members, if a subset is present
    if(hasSubset())
    {
      for(String value : subset)
      {
        // Members are only checked for type, so duplicates are accepted.
        if(!checkValid(value))
        {
          throw new IllegalArgumentException(
            "Invalid subset value: name="+ name + ", type="+ type +
              ", value="+ value);
        }
      }
    }
  } 
}
