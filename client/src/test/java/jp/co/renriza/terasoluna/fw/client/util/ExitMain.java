package jp.co.renriza.terasoluna.fw.client.util;

/**
 * A child application: exits with its argument, or waits a while and exits with 0.
 */
public class ExitMain {

    public static void main(String[] args) throws InterruptedException {
        // With no argument it exits 0 after 1500 ms. A non-numeric argument throws
        // NumberFormatException.
        if (args.length == 0) {
            Thread.sleep(1500);
            System.exit(0);
        }
        System.exit(Integer.parseInt(args[0]));
    }
}
