package com.alnolix.cms.businessobjects;

import java.util.ArrayList;
import java.util.List;

/**
 * A specific implementation for specifying an IntegerPropertyType.
 */
public class IntegerPropertyType extends PropertyType
{

  private int defaultValue;
  private List<Integer> subsetValues;

  /**
   * Constructor - use where no default value is known
   *
   * @param name      The name of the property
   * @param subsetValues      The valid set of values for the property
   */
  public IntegerPropertyType(String name, List<String> subsetValues)
  {
    // The superclass validates first, so a null name or a subset entry that Integer.parseInt
    // rejects fails with IllegalArgumentException before convertSubset runs.
    super(name, INTEGER, subsetValues);
    // Only a placeholder: hasDefault() is false here, so 0 must not be read as a configured
    // default.
    defaultValue = 0;    //Arbitrary value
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
   * Constructor - use where a default is supplied.
   *
   * @param name      The name of the property
   * @param defaultValue      The default value if no value is supplied
   * @param subsetValues      The valid set of values for the property
   */
  public IntegerPropertyType(String name, String defaultValue, List<String> subsetValues)
  {
    super(name, INTEGER, defaultValue, subsetValues);
    // validate() has already required the default to parse as an int and, with a subset, to match
    // an entry, so this cannot throw.
    this.defaultValue = convertValue(defaultValue);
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
   * Provide a hook to cast up to an IntegerPropertyType
   *
   *@return This property type.
   */
  @Override
  public IntegerPropertyType asInteger()
  {
    return this;
  }

  /**
   * Provide a hook to access the default value
   *
   *@return The default value of the property.
   */
  public int getDefault()
  {
    return defaultValue;
  }

  /**
   * Provide a hook to access the valid subset of values
   *
   *@return The valid subset of values for the property or 
   * null if all values are valid.
   */
  public int[] getSubset()
  {
    int[] values;
    if(!hasSubset())
    {
      values = null;
    }
    else
    {
      // Parsed again from the String subset on every call, so it also reflects setPropertySubset;
      // no subset gives null.
      values = new int[getPropertySubset().size()];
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
  public IntegerPropertyType()
  {
  }

  /**
   * Provide a hook to access the default value
   * @param i the new default value
   */
  public void setDefault(int i)
  {
    // validate() does not run here, so the default is not checked against the subset.
    this.defaultValue = i;
    setDefaultValue(String.valueOf(i));
    setHasDefault(true);
  }

  /**
   * Provide a hook to access the subset of values
   * @param values the new subset of allowed values.
   */
  public void setSubset(int[] values)
  {
    List<Integer> s = new ArrayList<Integer>(values.length);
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
   * Convert the String format value to an int
   *
   * @param value The value to be converted
   * @return The actual int value
   * @throws CmsRuntimeException if the value cannot be converted
   */
  private int convertValue(String value)
  {
    try
    {
      return Integer.parseInt(value);
    }
    catch (NumberFormatException ex)
    {
      // Any unparsable value, including null or one beyond int range such as 2147483648, becomes a
      // CmsRuntimeException naming the property.
      throw CmsExceptionFactory.getRuntimeException(
          "Integer Property, '" + getName() + "', has a non-integer value:" + value);
    }
  }

  /**
   * Convert the String list subsetValues to a List of Integers
   *
   * @param subsetValues A list of the values of the subset as Strings
   * @return a list of integers
   */
  private List<Integer> convertSubset(List<String> subsetValues)
  {
    List<Integer> values = new ArrayList<Integer>(subsetValues.size());
    for(String value : subsetValues)
    {
      // Attempt to convert the value
      int result = convertValue(value);
      // Add the value to the list
      values.add(result);
    }
    return values;
  }
}
