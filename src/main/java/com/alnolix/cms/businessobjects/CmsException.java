package com.alnolix.cms.businessobjects;

/**
 * General CMS Exceptions.
 *
 */
public class CmsException extends Exception
{
  /**
   * Constructor.
   *
   * @param message The error message
   */
  public CmsException(String message)
  {
    // Checked exception. getSecureException rebuilds subclasses through a public String
    // constructor; a subclass without one is passed back as is.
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
  protected CmsException(String message, Throwable cause)
  {
    // Protected: reachable from this package, the factory included, and from subclasses.
    super(message, cause);
  }
  
  /**
   * Constructor.
   * This method is protected to restrict its use.
   * Access to this method is via the {@link CmsExceptionFactory}
   *
   * @param cause The causal Exception if any
   */
  protected CmsException(Throwable cause)
  {
    super(cause);
  }

}
