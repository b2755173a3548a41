package jp.co.renriza.terasoluna.fw.client.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.SystemUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 別アプリケーション(いわゆるmainメソッド)を起動するユーティリティクラス。
 * 
 * <p>
 * 機能詳細
 * </p>
 * <ul>
 * <li>別アプリケーションを生成する<br>
 * <code>execute</code>メソッド
 * </li>
 * </ul>
 * 
 * <b>使用例</b>
 * 
 * <pre>
 * 別アプリケーションからログ出力が見たい場合（目的ごとにあわせて場合分けして記述すること）
 *         String[] args = new String[]{&quot;args1&quot;,&quot;args2&quot;};
 * 
 * // blocking process
 *         Class clazz = Class.forName(mainClass);
 *         ProcessExecutor exec = ApplicationExecutor.execute(clazz,
 *                                                            args);
 *         // 外部プロセスの終了を待機する
 *         int exitCode = exec.waitFor();
 * 
 * // and other process
 *         ProcessExecutor anotherExec = ApplicationExecutor.execute(ExecuteClass.class,
 *                                                                   args);
 *         // 外部プロセスの終了を待機する
 *         int anotherExitCode = anotherExec.waitFor();
 * 
 * // and other reprocess...
 * </pre>
 */
public class ApplicationExecutor extends ProcessExecutor {

    /**
     * Commons Loggingインタフェース<br>
     */
    private static final Log log = LogFactory
            .getLog(ApplicationExecutor.class);

    /**
     * Java VMの起動時に指定された共有ライブラリの絶対パス<br>
     */
    protected static final String BOOT_PATH = "sun.boot.library.path";

    /**
     * Java 実行時のコマンド名<br>
     */
    protected static final String JAVA_COMMAND = "java";

    /**
     * クラスパスの指定オプション名<br>
     */
    protected static final String CLASSPATH_OPTION = "-classpath";

    /**
     * 実行中のJava VMのインストール先<br>
     */
    protected static final String JAVA_HOME = "java.home";

    /**
     * 上記JAVA_HOMEのbinにJAVA_COMMAND名を付与したjavaコマンドのフルパス<br>
     */
    protected static final String FULL_JAVA_COMMAND = "".equals(getSystemProperty(
                                                                                JAVA_HOME))
            ? JAVA_COMMAND
            : getSystemProperty(JAVA_HOME)
                    + SystemUtils.FILE_SEPARATOR + "bin" + SystemUtils.FILE_SEPARATOR
                    + JAVA_COMMAND;

    /**
     * 現在のJava VMのクラスパス<br>
     */
    protected static final String CLASSPATH = SystemUtils.JAVA_CLASS_PATH;

    /**
     * 別アプリケーションを生成して返却する
     * 
     * @param mainClass
     *            別アプリケーションのmainメソッドを持つクラス
     * @param args
     *            別アプリケーションのmainメソッドに渡すargs
     * @return 生成されたプロセスを保持するProcessExecutor
     * @throws IllegalArgumentException
     *             引数が不正だった場合
     * @throws IOException
     *             入出力に例外が発生した場合
     */
    public static ProcessExecutor execute(Class mainClass, String... args)
            throws IllegalArgumentException,
                IOException {
        // Each call creates a new ApplicationExecutor, so the child runs in a separate JVM.
        // mainClass must not be null, since its name is read directly.
        ProcessExecutor executor = new ApplicationExecutor();
        executor.exec(mainClass.getName(), args);
        return executor;
    }

    /**
     * コマンドラインを用いてProcessを生成する準備を行う為、<br>
     * Javaの実行に必要なコマンドを生成するメソッド。本メソッドを生成している<br>
     * Javaコマンドを実行することで別アプリケーションを実行できる。
     * 
     * @param command
     *            コマンド<br>
     * @param args
     *            引数<br>
     * @return Processを生成する準備が行われたProcessBuilder
     */
    @Override
    protected ProcessBuilder initProcessBuilder(String command, List<String> args) {
        // The parent builds [command, args...], for example [Main, a1, a2].
        ProcessBuilder builder = super.initProcessBuilder(command, args);

        List<String> commandLine = new ArrayList<String>();
        // Prefixes the java executable and this VM's classpath, giving e.g. [<java.home>/bin/java,
        // -classpath, <classpath>, Main, a1, a2]. FULL_JAVA_COMMAND is the java.home directory's
        // bin/java, or plain "java" when that property lookup returned "".
        commandLine.add(FULL_JAVA_COMMAND);
        commandLine.add(CLASSPATH_OPTION);
        commandLine.add(CLASSPATH);
        commandLine.addAll(builder.command());
        // Replaces only the command list; nothing else the parent set on the builder is changed.
        builder.command(commandLine);

        if (log.isDebugEnabled()) {
            StringBuilder message = new StringBuilder();
            message.append(ProcessBuilder.class.getSimpleName());
            message.append(" was initialized.");
            message.append(" command : ");
            // Only the arguments are logged here; exec() logs the full command line.
            message.append(args.toString());
            log.debug(message.toString());
        }
        return builder;
    }
}
