package com.alnolix.cms.businessobjects;

/**
 * General Cms RuntimeException. Caught exceptions should be encapsulated,
 * allowing the root cause to be caught if necessary.
 */
public class CmsRuntimeException extends RuntimeException
{

  /**
   * Constructor.
   *
   * @param message The error message
   */
  public CmsRuntimeException(String message)
  {
    // Unchecked, so methods need not declare it. PropertyType and getSecureException call this
    // public constructor directly.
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
   * Access to this method is via the CmsExceptionFactory
   *
   * @param message The error message
   * @param cause The causal Exception if any
   */
  protected CmsRuntimeException(String message, Throwable cause)
  {
    // Protected; CmsExceptionFactory, in the same package, uses it to keep the cause.
    super(message, cause);
  }

  /**
   * Constructor.
   * This method is protected to restrict its use.
   * Access to this method is via the {@link CmsExceptionFactory}
   *
   * @param cause The causal Exception if any
   */
  protected CmsRuntimeException(Throwable cause)
  {
    super(cause);
  }

}
