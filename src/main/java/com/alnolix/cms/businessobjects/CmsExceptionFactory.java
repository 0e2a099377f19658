package com.alnolix.cms.businessobjects;

import com.alnolix.gws.spi.util.MessageUtil;

import java.lang.reflect.Constructor;

/**
 * This class is a Factory for CmsExceptions.
 *
 * Any Code written to throw CmsExceptions should really hold
 * in its javadoc the list of possible Runtime causes for those Exceptions.
 */

public class CmsExceptionFactory
{

  /**
   * Convenience method used to create a CmsException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   *
   * @param message String description of error
   * @return Formatted CmsException
   */
  public static CmsException getCmsException(String message)
  {
    // A null cause is passed on, so the result has no cause.
    return getCmsException(message, null);
  }
  
  /**
   * Convenience method used to create a CmsException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   * Nested causal Exceptions are preserved
   *
   * @param cause Throwable
   * @return Formatted CmsException
   */
  public static CmsException getCmsException(Throwable cause)
  {
    // cause must not be null, since its message is read first; that message may itself be null.
    return getCmsException(cause.getMessage(), cause);
  }

  /**
   * Convenience method used to create a CmsExceptions.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   * Nested causal Exceptions are preserved
   *
   * @param message String description of error
   * @param cause Throwable
   * @return Formatted CmsExceptions
   */
  public static CmsException getCmsException(String message, Throwable cause)
  {
    return new CmsException(message, cause);
  }
  
  /**
   * Convenience method used to create a ConfigurationException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   *
   * @param message String description of error
   * @return Formatted CmsConfigurationException
   */
  public static CmsConfigurationException getConfigurationException(String message)
  {
    return getConfigurationException(message, null);
  }

  /**
   * Convenience method used to create a CmsConfigurationException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   * Nested causal Exceptions are preserved
   *
   * @param cause Throwable
   * @return Formatted CmsConfigurationException
   */
  public static CmsConfigurationException getConfigurationException(Throwable cause)
  {
    return getConfigurationException(cause.getMessage(), cause);
  }

  /**
   * Convenience method used to create a CmsConfigurationException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   * Nested causal Exceptions are preserved
   *
   * @param message String description of error
   * @param cause Throwable
   * @return Formatted CmsConfigurationException
   */
  public static CmsConfigurationException getConfigurationException(String message, Throwable cause)
  {
    return new CmsConfigurationException(message, cause);
  }
  
  /**
   * Convenience method used to create a CmsRuntimeException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   *
   * @param message String description of error
   * @return Formatted CmsRuntimeException
   */
  public static CmsRuntimeException getRuntimeException(String message)
  {
    return getRuntimeException(message, null);
  }

  /**
   * Convenience method used to create a CmsRuntimeException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   * Nested causal Exceptions are preserved
   *
   * @param cause Throwable
   * @return Formatted CmsRuntimeException
   */
  public static CmsRuntimeException getRuntimeException(Throwable cause)
  {
    return getRuntimeException(cause.getMessage(), cause);
  }

  /**
   * Convenience method used to create a CmsRuntimeException.
   * Access to this method ensures that the correct internal
   * constructor is always used.
   * Nested causal Exceptions are preserved
   *
   * @param message String description of error
   * @param cause Throwable
   * @return Formatted CmsRuntimeException
   */
  public static CmsRuntimeException getRuntimeException(String message, Throwable cause)
  {
    return new CmsRuntimeException(message, cause);
  }

  /**
   * Reduce server side exception to a level suitable for returning to client for security sake. 
   * All RuntimeExceptions (or normal Exceptions that do not extend 'CmsException') are converted 
   * to a generic RuntimeException, which is thrown.
   * Standard CmsExceptions are recreated with the reduced message only.
   * 
   * For exceptions not to be hidden from client it should always extend 'CmsException' (or below)
   * 
   * @param e The outgoing Exception
   * @return The exception
   */
  public static CmsException getSecureException(Throwable e)
  {
      // Only the text MessageUtil builds from e is carried on; the stack trace and cause of e are
      // not attached to the exception that leaves here.
      String outgoingMessage = 
              MessageUtil.createStringOfStackMessages(e, true, false, true, "An Exception occured on the server - please contact support");
      if (e instanceof CmsException) {
          try {
              // Uses the concrete class, so the reduced copy keeps its subtype; a
              // CmsConfigurationException comes back as a CmsConfigurationException.
              Constructor c = e.getClass().getConstructor(java.lang.String.class);
              return (CmsException) c.newInstance(outgoingMessage);
          } 
          catch (Throwable t) {
                // Any reflection failure, such as a subclass without a public String constructor,
                // returns the original exception with its full message and cause.
                return (CmsException)e;
          }
      } else {
          // Anything that is not a CmsException, RuntimeExceptions included, is thrown rather than
          // returned, as an unchecked exception carrying only the built message.
          throw new CmsRuntimeException(outgoingMessage);
      }
  }
  
}
