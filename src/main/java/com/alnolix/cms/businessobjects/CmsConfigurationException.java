package com.alnolix.cms.businessobjects;

/**
 * CMS system configuration related exception.
 */
public class CmsConfigurationException extends CmsException
{

  /**
   * Constructor.
   *
   * @param message The error message
   */
  public CmsConfigurationException(String message)
  {
    // getSecureException looks up this public String constructor by reflection, so the reduced
    // copy keeps this subtype.
    super(message);
  }

  /**
   * Retrieve the error message stored in this exception.
   *
   * @return The error message
   */
  @Override
  public String getMessage()
  {
    return super.getMessage();
  }

  /**
   * Constructor.
   * This method is protected to restrict its use.
   * Access to this method is via the {@link CmsExceptionFactory}
   *
   * @param message The error message
   * @param cause The causal Exception if any
   */
  protected CmsConfigurationException(String message, Throwable cause)
  {
    // Protected, so outside this package only subclasses can call it; others go through
    // CmsExceptionFactory.
    super(message, cause);
  }

  /**
   * Constructor.
   * This method is protected to restrict its use.
   * Access to this method is via the {@link CmsExceptionFactory}
   *
   * @param cause The causal Exception if any
   */
  protected CmsConfigurationException(Throwable cause)
  {
    super(cause);
  }

}
