package jp.co.renriza.terasoluna.fw.client.beans;

/**
 * アプリケーション全体で共有し、ビューハンドラに渡されるBean。
 */
public class ApplicationBean {
}
