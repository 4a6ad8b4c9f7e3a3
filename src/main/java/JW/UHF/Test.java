/*
 * Exercises ManualResetEvent: three Set calls, a Reset, then WaitOne(2000) before printing "Test".
 */
package JW.UHF;

class Test {
    private static ManualResetEvent mre = new ManualResetEvent(false);

    public static void main(String[] args) {
        mre.Set();
        mre.Set();
        mre.Set();
        System.out.println("Prepare Test");
        mre.Reset();
        mre.WaitOne(2000);
        System.out.println("Test");

    }
}
