/*
 * Global switch for console tracing: WriteLine prints only between Show and Hide, and it is off by
 * default.
 */
package JW.UHF;

public class CustomTraceListener {

  private static boolean HasConsole = false;

  public static void Show() {
    HasConsole = true;
  }

  public static void Hide() {
    HasConsole = false;
  }

  public static void WriteLine(String info) {
    if (HasConsole) {
      System.out.println(info);
    }
  }
}
