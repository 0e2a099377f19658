package com.alnolix.cms.businessobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A specific implementation for specifying an StringPropertyType.
 */
public class StringPropertyType extends PropertyType
{
  /**
   * Hides the inherited private defaultValue. getDefault returns this field and getDefaultValue
   * the inherited one. Assigning this field directly leaves the inherited one unchanged, while
   * setDefault updates both.
   */
  public String defaultValue;
  private List<String> subsetValues;

  /**
   * Constructor - use where no default value is known
   *
   * @param name      The name of the property
   * @param subsetValues      The valid set of values for the property
   */
  public StringPropertyType(String name, List<String> subsetValues)
  {
    super(name, STRING, subsetValues);
    this.defaultValue = null;
    if(subsetValues == null)
    {
      this.subsetValues = null;
    }
    else
    {
      // A separate copy of the caller's list, while the superclass keeps the caller's list itself.
      this.subsetValues = convertSubset(subsetValues);
    }
  }

  /**
   * Constructor - use where a default is supplied.
   *
   * @param name      The name of the property
   * @param defaultValue      The default value if no value is supplied
   * @param subsetValues      The valid set of values for the property
   */
  public StringPropertyType(String name, String defaultValue, List<String> subsetValues)
  {
    super(name, STRING, defaultValue, subsetValues);
    // validate() has already checked that the default is not null and, with a subset, is one of
    // its entries.
    this.defaultValue = defaultValue;
    if(subsetValues == null)
    {
      this.subsetValues = null;
    }
    else
    {
      this.subsetValues = convertSubset(subsetValues);
    }
  }

  /**
   *  Provide a hook to cast up to a StringPropertyType
   *
   *  @return This property type.
   */
  @Override
  public StringPropertyType asString()
  {
    return this;
  }

  /**
   * Provide a hook to access the default value
   *
   *@return The default value of the property.
   */
  public String getDefault()
  {
      return defaultValue;
  }

  /**
   * Provide a hook to access the valid subset of values
   *
   *@return The valid subset of values for the property or 
   * null if all values are valid.
   */
  public String[] getSubset()
  {
    String[] values;
    if(!hasSubset())
    {
      values = null;
    }
    else
    {
      // A new array on each call, so changing it does not change the subset.
      values = new String[getPropertySubset().size()];
      int index = 0;
      for(String value : getPropertySubset())
      {
        values[index++] =  value;
      }
    }
    return values;
  }

  /**
   * Constructor.
   *
   */
  public StringPropertyType()
  {
  }

  /**
   * Provide a hook to access the default value
   * @param str the new default value
   */
  public void setDefault(String str)
  {
    this.defaultValue = str;
    setDefaultValue(str);
    setHasDefault(true);
  }

  /**
   * Provide a hook to access the subset of values
   * @param values the new subset of allowed values.
   */
  public void setSubset(String[] values)
  {
    List<String> s = new ArrayList<String>(values.length);
    for (int i = 0; i < values.length; i++)
    {
      s.add(i, values[i]);
    }
    this.subsetValues = s;
    // Unlike in the constructors, subsetValues and the inherited subset here share one list, and
    // validate() does not run.
    setPropertySubset(s);
  }

  /**
   * Copy the String list subsetValues to a new List of Strings
   *
   * @param subsetValues A list of the values of the subset as Strings
   * @return The List of strings
   */
  private List<String> convertSubset(List<String> subsetValues)
  {
    List<String> values = new ArrayList<String>(subsetValues.size());
    for(String value : subsetValues)
    {
      values.add(value);
    }
    return values;
  }
}
