package jp.co.renriza.terasoluna.fw.client.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * プロセス管理クラス。
 * 
 * <p>
 * 文字列形式のコマンドを用いてプロセスを生成及び管理する。<br>
 * </p>
 * 
 * <pre>
 * 機能詳細
 * <ul>
 * <li>プロセスを生成する<br>
 * <code>execute</code>メソッド<br>
 * </li>
 * <li>出力内容をログ出力する<br>
 * 本クラスを利用して生成されたプロセスの標準出力、標準エラー
 * を自動でログ出力する
 * </li>
 * </ul>
 * </pre>
 * 
 * <b>使用例</b>
 * 
 * <pre>
 *         <b>String command = &quot;C:\\Sun\\Java5SDK\\bin\\jre.exe&quot;;
 *         String arg = &quot;C:\\Sun\\Java5SDK\\lib\\rt.jar&quot;;</b>
 * 
 * // blocking process
 *         ProcessExecutor exec = ProcessExecutor.execute(command,
 *                                                        arg);
 *         // 外部プロセスの終了を待機する
 *         int exitCode = exec.waitFor();
 * 
 * // and other process
 *         ProcessExecutor anotherExec = ProcessExecutor.execute(command,
 *                                                               arg);
 *         // 外部プロセスの終了を待機する
 *         int anotherExitCode = anotherExec.waitFor();
 * 
 * // and other reprocess...
 * </pre>
 */
public class ProcessExecutor {

    /**
     * Commons Loggingインタフェース<br>
     */
    private static final Log log = LogFactory.getLog(ProcessExecutor.class);

    /**
     * 生成されたプロセスのリスト<br>
     */
    protected static List<Process> processList = new CopyOnWriteArrayList<Process>();

    /**
     * システムプロパティを取得する
     * 
     * @param key
     *            対象キー
     * @return システムプロパティの値
     */
    protected static String getSystemProperty(String key) {
        // Returns null when the property is unset. Only a SecurityException is mapped to "", with
        // a note printed to stderr.
        try {
            return System.getProperty(key);
        } catch (SecurityException ex) {
            System.err
                    .println("Caught a SecurityException aquiring the system property "
                            + key);
            return "";
        }

    }

    /**
     * 新規プロセスを生成して返却する。<br>
     * 
     * @param command
     *            コマンド<br>
     * @param args
     *            引数<br>
     * @return プロセスを実行中のProcessExecutor<br>
     * @throws IllegalArgumentException
     *             引数が不正だった場合<br>
     * @throws IOException
     *             入出力に例外が発生した場合<br>
     */
    public static ProcessExecutor execute(String command, String... args)
            throws IllegalArgumentException,
                IOException {
        ProcessExecutor executor = new ProcessExecutor();
        executor.exec(command, args);
        return executor;
    }

    /**
     * 生成済のプロセスを破棄する。
     */
    public static void shutDownAll() {
        // processList is static and shared by all executors, subclasses included. Ended processes
        // are dropped when the next one starts, so this reaches every process still running.
        final List<Process> processes = processList;

        // Destruction runs on its own thread, so this method returns before the processes are
        // gone. The copy-on-write list lets the loop run while other threads add processes.
        Thread shutdown = new Thread() {
            @Override
            public void run() {
                // プロセスを破棄する
                for (Process process : processes) {
                    process.destroy();
                }
            }
        };

        // shutDown実行
        shutdown.start();
    }

    /**
     * 新規に生成されたProcessオブジェクト<br>
     */
    protected Process process = null;

    /**
     * 外部プロセスの標準出力を処理するリーダー<br>
     */
    protected InputStreamAppender standardOut = null;

    /**
     * 外部プロセスの標準エラーを処理するリーダー<br>
     */
    protected InputStreamAppender standardError = null;

    /**
     * 時間のかかる処理を挟む場合の排他ロック<br>
     * ※ReentrantLock<br>
     * Lockの一般的な同期特性と同じ保証を持つ。<br>
     */
    protected final ReentrantLock execLock = new ReentrantLock();

    /**
     * 新規プロセスを生成する<br>
     * 
     * @param command
     *            コマンド<br>
     * @param args
     *            引数<br>
     * @throws IOException
     *             入出力に例外が発生した場合<br>
     * @throws IllegalArgumentException
     *             引数が不正だった場合<br>
     */
    public void exec(String command, String... args) throws IOException,
            IllegalArgumentException {
        // Varargs given no arguments produce an empty list, so only the command itself is run.
        List<String> commandList = Arrays.asList(args);
        exec(command, commandList);
    }

    /**
     * 新規プロセスを生成する<br>
     * 
     * @param command
     *            コマンド<br>
     * @param args
     *            引数<br>
     * @throws IOException
     *             入出力に例外が発生した場合<br>
     * @throws IllegalArgumentException
     *             引数が不正だった場合<br>
     */
    public void exec(String command, List<String> args) throws IOException,
            IllegalArgumentException {
        // A null or blank command fails before any process is started.
        if (StringUtils.isBlank(command)) {
            throw new IllegalArgumentException("Argument command is blank.");
        }

        // Subclasses rewrite the command line here; ApplicationExecutor prepends the java command
        // and the classpath.
        ProcessBuilder builder = initProcessBuilder(command, args);

        if (log.isDebugEnabled()) {
            List<String> commandList = builder.command();
            log.debug("executing command : " + commandList.toString());
        }

        // If the program cannot be started, this throws IOException, and nothing is registered or
        // read.
        Process proc = builder.start();

        // プロセスの種々のステータスを保持する
        initProcess(proc);
    }

    /**
     * コマンドラインを用いてProcessを生成する準備を行う
     * 
     * @param command
     *            コマンド<br>
     * @param args
     *            引数<br>
     * @return Processを生成する準備が行われたProcessBuilder
     */
    protected ProcessBuilder initProcessBuilder(String command, List<String> args) {
        List<String> commandLine = new ArrayList<String>();
        commandLine.add(command);
        commandLine.addAll(args);
        return new ProcessBuilder(commandLine);
    }

    /**
     * プロセスを保持し、その標準出力・標準エラーを処理するリーダーを開始する。<br>
     * 
     * @param proc
     *            対象プロセス
     */
    protected void initProcess(Process proc) {
        // ReentrantLock#lock() を利用するパターン
        final Lock lock = this.execLock;
        try {
            lock.lock();

            // Processes that have ended are dropped, so the list does not grow without bound.
            for (Process ended : processList) {
                if (!ended.isAlive()) {
                    processList.remove(ended);
                }
            }
            // Registered before the readers start, so shutDownAll can reach it.
            processList.add(proc);
            this.process = proc;
            // Both streams are drained on their own threads, because a child whose output pipe
            // fills up can block until it is read.
            standardError = new InputStreamAppender(process.getErrorStream());
            standardError.start();
            standardOut = new InputStreamAppender(process.getInputStream());
            standardOut.start();

            // 排他の境界線=ここまで
        } finally {
            lock.unlock();
        }
    }

    /**
     * 外部プロセスの完了と、その出力を処理するリーダーの終了を待って、
     * プロセスの終了コードを返す。
     * 
     * @return プロセスの終了コード。プロセスが無い場合は0<br>
     * @throws InterruptedException
     *             スレッドが割り込みによって停止させられた場合。
     */
    public int waitFor() throws InterruptedException {
        // The lock is held for the whole wait, so destroy() and getProcess() on this executor
        // block until the process and both readers have finished.
        final Lock lock = this.execLock;
        try {
            lock.lock();

            // Returns 0 when exec has not run.
            int exitCode = 0;
            if (process != null) {
                exitCode = process.waitFor();
            }

            // Joining the readers after the process exits ensures every output line has been
            // handled before returning.
            if (standardError != null) {
                standardError.join();
            }

            if (standardOut != null) {
                standardOut.join();
            }
            return exitCode;

            // 排他の境界線=ここまで
        } finally {
            lock.unlock();
        }
    }

    /**
     * プロセスを殺す<br>
     * processがnullの場合は何もしない。<br>
     */
    public void destroy() {
        // Does nothing before exec has created a process.
        if (process != null) {
            final Lock lock = this.execLock;
            try {
                lock.lock();

                process.destroy();

                // 排他の境界線=ここまで
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * 生成したプロセスを取得する<br>
     * 
     * @return ProcessExecutorが保持するProcessオブジェクト<br>
     */
    public Process getProcess() {
        final Lock lock = this.execLock;
        try {
            lock.lock();

            // Null until exec has started a process.
            return this.process;

            // 排他の境界線=ここまで
        } finally {
            lock.unlock();
        }
    }
}
