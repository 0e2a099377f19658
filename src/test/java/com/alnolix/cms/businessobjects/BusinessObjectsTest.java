/*
 * Checks the property types and the exception factory that the service builds on: which values the
 * integer, string and boolean types accept, how a subset narrows them, which defaults are refused,
 * that the setters reach the same checks, and how getSecureException reduces an exception before
 * it goes to a client.
 */
package com.alnolix.cms.businessobjects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/**
 * The rules of the business objects that the service rests on.
 */
public class BusinessObjectsTest
{
  @Test
  public void isValidChecksTheKindOfValue()
  {
    // A null subset leaves only the kind of value to check: a signed integer passes, a decimal
    // fails, and a boolean ignores case but refuses yes.
    assertTrue(new IntegerPropertyType("i", null).isValid("-12"));
    assertFalse(new IntegerPropertyType("i", null).isValid("1.5"));
    assertTrue(new StringPropertyType("s", null).isValid("anything"));
    assertTrue(new BooleanPropertyType("b", null).isValid("TRUE"));
    assertFalse(new BooleanPropertyType("b", null).isValid("yes"));
  }

  @Test
  public void isValidKeepsToTheSubset()
  {
    IntegerPropertyType integer = new IntegerPropertyType("i", Arrays.asList("1", "2"));
    // Integer subsets compare by value, so 02 matches 2; string subsets compare exactly, so A
    // misses a; boolean values still ignore case.
    assertTrue(integer.isValid("02"));
    assertFalse(integer.isValid("3"));
    StringPropertyType string = new StringPropertyType("s", Arrays.asList("a", "b"));
    assertTrue(string.isValid("a"));
    assertFalse(string.isValid("A"));
    BooleanPropertyType bool = new BooleanPropertyType("b", Arrays.asList("true"));
    assertTrue(bool.isValid("True"));
    assertFalse(bool.isValid("false"));
  }

  @Test
  public void aDefaultOutsideTheSubsetOrOfTheWrongKindIsRefused()
  {
    // The default is checked against both the kind and the subset, and a subset entry of the wrong
    // kind, as x for an integer, is refused as well.
    assertThrows(IllegalArgumentException.class,
        () -> new IntegerPropertyType("i", "3", Arrays.asList("1", "2")));
    assertThrows(IllegalArgumentException.class,
        () -> new StringPropertyType("s", "c", Arrays.asList("a", "b")));
    assertThrows(IllegalArgumentException.class, () -> new IntegerPropertyType("i", "one", null));
    assertThrows(IllegalArgumentException.class, () -> new BooleanPropertyType("b", "yes", null));
    assertThrows(IllegalArgumentException.class,
        () -> new IntegerPropertyType("i", Arrays.asList("1", "x")));
  }

  @Test
  public void theSettersOfAnEmptyPropertyTypeReachItsChecksAndGetters()
  {
    // setSubset takes an array of the type's own kind, setPropertySubset takes strings, and
    // getSubset returns the own kind, so the integer type gives back the int 4.
    StringPropertyType string = new StringPropertyType();
    string.setType(PropertyType.STRING);
    string.setSubset(new String[] {"a", "b"});
    assertFalse(string.isValid("c"));
    string.setDefault("a");
    assertTrue(string.hasDefault());
    assertEquals("a", string.getDefaultValue());
    string.setPropertySubset(Arrays.asList("x"));
    assertArrayEquals(new String[] {"x"}, string.getSubset());
    IntegerPropertyType integer = new IntegerPropertyType();
    integer.setSubset(new int[] {1, 2});
    assertFalse(integer.isValid("3"));
    integer.setPropertySubset(Arrays.asList("4"));
    assertArrayEquals(new int[] {4}, integer.getSubset());
  }

  @Test
  public void aSecureCmsExceptionKeepsItsClassWithTheReducedMessageAndNoCause()
  {
    // The reduced exception keeps its class but drops its cause, with the cause's message joined
    // on after a semicolon.
    CmsException e = CmsExceptionFactory.getSecureException(
        CmsExceptionFactory.getConfigurationException("Bad types file", new IOException("disk gone")));
    assertEquals(CmsConfigurationException.class, e.getClass());
    assertEquals("Bad types file; disk gone", e.getMessage());
    assertNull(e.getCause());
  }

  @Test
  public void anyOtherExceptionIsThrownAsACmsRuntimeException()
  {
    // Any other exception is thrown as a CmsRuntimeException without a cause, keeping its message;
    // one with no message gets the fixed support text.
    CmsRuntimeException e = assertThrows(CmsRuntimeException.class,
        () -> CmsExceptionFactory.getSecureException(
            new IllegalStateException("broken", new IOException("broken"))));
    assertEquals("broken", e.getMessage());
    assertNull(e.getCause());
    e = assertThrows(CmsRuntimeException.class,
        () -> CmsExceptionFactory.getSecureException(new NullPointerException()));
    assertEquals("An Exception occured on the server - please contact support", e.getMessage());
  }
}
