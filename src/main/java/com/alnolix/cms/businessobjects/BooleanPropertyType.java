package com.alnolix.cms.businessobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A specific implementation for specifying a BooleanPropertyType.
 */
public class BooleanPropertyType extends PropertyType
{

  private boolean defaultValue;
  private List<Boolean> subsetValues;

  /**
   * Constructor - use where no default value is known
   *
   * @param name      The name of the property
   * @param subset      The valid set of values for the property
   */
  public BooleanPropertyType(String name, List<String> subset)
  {
    // The superclass validates first, so a null name or a subset entry other than true or false
    // fails here with IllegalArgumentException before convertSubset runs.
    super(name, BOOLEAN, subset);
    // Only a placeholder: hasDefault() is false on this path, so callers should check it before
    // trusting getDefault().
    defaultValue = false;    //Arbitrary value
    if(subset == null)
    {
      subsetValues = null;
    }
    else
    {
      subsetValues = convertSubset(subset);
    }
  }

  /**
   * Constructor - use where a default is supplied.
   *
   * @param name      The name of the property
   * @param defaultValue      The default value if no value is supplied
   * @param subset      The valid set of values for the property
   */
  public BooleanPropertyType(String name, String defaultValue, List<String> subset)
  {
    // validate() has already required the default to be true or false, ignoring case, and with a
    // subset to be one of its entries, so convertValue cannot throw here.
    super(name, BOOLEAN, defaultValue, subset);
    this.defaultValue = convertValue(defaultValue);
    if(subset == null)
    {
      subsetValues = null;
    }
    else
    {
      subsetValues = convertSubset(subset);
    }
  }

  /**
   * Provide a hook to cast up to a BooleanPropertyType
   *
   *@return This property type.
   */
  @Override
  public BooleanPropertyType asBoolean()
  {
    return this;
  }

  /**
   * Provide a hook to access the default value
   *
   *@return The default value of the property.
   */
  public boolean getDefault()
  {
    return defaultValue;
  }

  /**
   * Provide a hook to access the valid subset of values
   *
   *@return The valid subset of values for the property or 
   * null if all values are valid.
   */
  public boolean[] getSubset()
  {
    boolean values[];
    if(!hasSubset())
    {
      values = null;
    }
    else
    {
      // Built from the String subset on each call, not from subsetValues, so it also reflects
      // setPropertySubset; no subset gives null.
      values = new boolean[getPropertySubset().size()];
      int index = 0;
      for(String value : getPropertySubset())
      {
        values[index++] =  convertValue(value);
      }
    }
    return values;
  }

  /**
   * Constructor.
   *
   */
  public BooleanPropertyType()
  {
  }

  /**
   * Provide a hook to access the default value
   * @param b the new default value
   */
  public void setDefault(boolean b)
  {
    // Keeps the typed field, the inherited string and the hasDefault flag in step. validate() does
    // not run here.
    this.defaultValue = b;
    setDefaultValue(String.valueOf(b));
    setHasDefault(true);
  }

  /**
   * Provide a hook to access the subset of values
   * @param values the new subset of allowed values.
   */
  public void setSubset(boolean[] values)
  {
    List<Boolean> s = new ArrayList<Boolean>(values.length);
    List<String> strings = new ArrayList<String>(values.length);
    for (int i = 0; i < values.length; i++)
    {
      s.add(i, values[i]);
      strings.add(String.valueOf(values[i]));
    }
    this.subsetValues = s;
    setPropertySubset(strings);
  }

  /**
   * Convert the String format value to a boolean
   *
   * @param value The value to be converted
   * @return The actual boolean value
   * @throws CmsRuntimeException if the value cannot be converted
   */
  private boolean convertValue(String value)
  {
    boolean result;
    // Case is ignored, so TRUE and False both convert; a null value throws NullPointerException.
    String v = value.toLowerCase();
    if("true".equals(v))
    {
      result = true;
    }
    else if("false".equals(v))
    {
      result = false;
    }
    else
    {
      // must be an error
      throw CmsExceptionFactory.getRuntimeException("Boolean Property, '" + getName() 
        + "', has a non-boolean value:" + value);
    }
    return result;
  }

  /**
   * Convert the String list subset to a List of Booleans
   *
   * @param subset  The values of the subset as Strings
   * @return a list of booleans
   */
  private List<Boolean> convertSubset(List<String> subset)
  {
    List<Boolean> values = new ArrayList<Boolean>(subset.size());
    for(String value : subset)
    {
      // Attempt to convert the value
      boolean result = convertValue(value);
      // Add the value to the list
      values.add(result);
    }
    return values;
  }
}
