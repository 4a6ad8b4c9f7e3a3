/*
 * Sends SDK log messages to SLF4J through reflection, so there is no compile-time dependency on
 * it. A static initializer creates one shared logger. Every Debug, Info, Warn and Error overload
 * calls Print. Print checks the level with IsEnable, then picks the logger method from the level's
 * string value and from whether an exception or format arguments were given. If the factory cannot
 * be loaded, logger stays null and Print returns at once.
 */
package JW.UHF;

import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

class SDKLog
{
    /**
     * A constant's name is the logger's no-argument level check, which IsEnable reaches via
     * toString; its value is the logging method Print calls. For example, isWarnEnabled pairs with
     * warn.
     */
    public enum LoggerLevel
    {
        isDebugEnabled("debug"),

        isInfoEnabled("info"),

        isTraceEnabled("trace"),

        isWarnEnabled("warn"),

        isErrorEnabled("error");

        private final String value;

        public String getValue()
        {
            return value;
        }

        LoggerLevel(String _value)
        {
            value = _value;
        }
    }

    ;

    Map<String, Method> methodMap = new HashMap<String, Method>();
    /**
     * Shared by all calls. It stays null when the static block's lookup fails, and Print tests for
     * that first.
     */
    static Object logger = null;

    static
    {
        try
        {
            Class fClass = Class.forName(getLoggerFactory());
            Method method = fClass.getMethod("getLogger", String.class);
            // getLogger is static, so invoke ignores the class object passed as the receiver.
            logger = method.invoke(fClass, "SDKLog");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Calls the method named by the constant itself, e.g. isDebugEnabled(), and unboxes its
     * Boolean. Any failure, including a null logger, prints the stack trace and returns false.
     */
    public static boolean IsEnable(LoggerLevel level)
    {
        try
        {
            Class fClass = logger.getClass();
            Method method = fClass.getMethod(level.toString());
            return (Boolean) method.invoke(logger);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Java chooses the (String, Exception) overload over the varargs form when the second argument
     * is an exception, so Debug(msg, ex) logs the throwable instead of formatting it.
     */
    public static void Debug(String message)
    {
        Print(message, null, LoggerLevel.isDebugEnabled, null);
    }

    public static void Debug(String message, Exception ex)
    {
        Print(message, ex, LoggerLevel.isDebugEnabled, null);
    }

    public static void Debug(String message, Object... args)
    {
        Print(message, null, LoggerLevel.isDebugEnabled, args);
    }

    public static void Debug(String message, Exception ex, Object... args)
    {
        Print(message, ex, LoggerLevel.isDebugEnabled, args);
    }

    public static void Info(String message)
    {
        Print(message, null, LoggerLevel.isInfoEnabled, null);
    }

    public static void Info(String message, Exception ex)
    {
        Print(message, ex, LoggerLevel.isInfoEnabled, null);
    }

    public static void Info(String message, Object... args)
    {
        Print(message, null, LoggerLevel.isInfoEnabled, args);
    }

    public static void Info(String message, Exception ex, Object... args)
    {
        Print(message, ex, LoggerLevel.isInfoEnabled, args);
    }

    public static void Warn(String message)
    {
        Print(message, null, LoggerLevel.isWarnEnabled, null);
    }

    public static void Warn(String message, Exception ex)
    {
        Print(message, ex, LoggerLevel.isWarnEnabled, null);
    }

    public static void Warn(String message, Object... args)
    {
        Print(message, null, LoggerLevel.isWarnEnabled, args);
    }

    public static void Warn(String message, Exception ex, Object... args)
    {
        Print(message, ex, LoggerLevel.isWarnEnabled, args);
    }

    public static void Error(String message)
    {
        Print(message, null, LoggerLevel.isErrorEnabled, null);
    }

    public static void Error(String message, Exception ex)
    {
        Print(message, ex, LoggerLevel.isErrorEnabled, null);
    }

    public static void Error(String message, Object... args)
    {
        Print(message, null, LoggerLevel.isErrorEnabled, args);
    }

    public static void Error(String message, Exception ex, Object... args)
    {
        Print(message, ex, LoggerLevel.isErrorEnabled, args);
    }

    /**
     * Four cases. Message only goes to level(String). An exception alone goes to level(String,
     * Throwable). Arguments alone are merged by MessageFormat first. With both, the message is
     * formatted and then passed with the throwable. Example: Error("{0}Open Serial Error:", ex,
     * "R1 ") logs "R1 Open Serial Error:" with ex. Exceptions are printed, not rethrown.
     */
    private static void Print(String message, Exception ex, LoggerLevel logLevel, Object[] args)
    {
        try
        {
            if (logger == null)
                return;

            if (IsEnable(logLevel))
            {
                Method method = null;
                Class fClass = logger.getClass();

                if (ex == null && args == null)
                {
                    method = fClass.getMethod(logLevel.getValue(), String.class);
                    method.invoke(logger, message);
                }
                else if (args == null)
                {
                    Object[] Params = {message, ex};
                    method = fClass.getMethod(logLevel.getValue(), String.class, Throwable.class);
                    // Params is passed as the varargs array itself, so invoke spreads it into two
                    // arguments.
                    method.invoke(logger, Params);
                }
                else if (ex == null)
                {
                    method = fClass.getMethod(logLevel.getValue(), String.class);
                    method.invoke(logger, MessageFormat.format(message, args));
                }
                else
                {
                    Object[] Params = {MessageFormat.format(message, args), ex};
                    method = fClass.getMethod(logLevel.getValue(), String.class, Throwable.class);
                    method.invoke(logger, Params);
                }
            }
        }
        catch (Exception ex2)
        {
            ex2.printStackTrace();
        }
    }

    private static String getLoggerFactory()
    {
        return "org.slf4j.LoggerFactory";
    }
}
