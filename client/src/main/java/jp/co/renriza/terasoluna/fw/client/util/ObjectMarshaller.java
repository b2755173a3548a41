/*
 * Converts objects to XML strings with a Castor Marshaller. The constructor builds the marshaller
 * once, suppressing namespace declarations and xsi:type attributes, and loads an optional mapping
 * from a classpath resource via getMapping(). marshal(Object) then points the marshaller at a
 * fresh StringWriter, marshals, and returns that writer's text. The instance keeps the marshaller
 * and the current writer as fields, which every marshal call replaces and reads. Failures surface
 * as IllegalStateException, except a missing mapping resource, which surfaces as
 * FileNotFoundException.
 */
package jp.co.renriza.terasoluna.fw.client.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.mapping.MappingException;
import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.ValidationException;

/**
 * Castorのサービスを提供するクラス。
 */
public class ObjectMarshaller {

    /**
     * Loggingライブラリ。
     */
    private static final Log log = LogFactory.getLog(ObjectMarshaller.class);

    /**
     * 引数の内容をCastorマッピングファイルに従ってXMLに変換し、String型で返す。
     * 
     * @param config
     *            XMLに変換する対象オブジェクト
     * @param mappingFilename
     *            CastorマッピングファイルのresoucePath
     * @return 対象オブジェクトを変換したXML情報
     * @throws IllegalStateException
     *             何らかの例外が発生した時
     * @throws IOException
     *             ファイル読み込みエラー時
     */
    public static String marshal(Object config, String mappingFilename)
        throws IllegalStateException, IOException {
        
        // A new instance per call means the mapping resource is looked up and parsed again every
        // time; reuse one instance to marshal many objects with the same mapping.
        ObjectMarshaller configMarshaller = 
            new ObjectMarshaller(mappingFilename);
        return configMarshaller.marshal(config);
    }

    /**
     *  Castorマーシャラー
     */
    protected Marshaller marshaller = null;

    /**
     * Writer
     */
    protected Writer writer = null;
    
    /**
     * コンストラクタ。
     * 
     * @param mappingFileResourcePath
     *            Castorマッピングファイルのリソースパス
     * @throws IOException
     *             IOErrorが発生した時
     * @throws IllegalStateException
     *             マッピングファイルが不正な時
     */
    public ObjectMarshaller(String mappingFileResourcePath) 
        throws IOException, IllegalStateException {
        initialize(mappingFileResourcePath);
    }
    
    /**
     * 初期化処理を行う。
     * 
     * @param mappingFileResourcePath
     *            Castorマッピングファイルのリソースパス
     * @throws IOException
     *             マッピングファイルが見つからない時
     * @throws IllegalStateException
     *             マーシャラーが生成できない時、またはマッピングファイルが不正な時
     */
    protected void initialize(String mappingFileResourcePath) 
        throws IOException {
        
        // The marshaller is created on this writer; marshal() gives it a new one for each call.
        writer = new StringWriter();
        try {
            // The Marshaller constructor can throw IOException, which is rethrown here unchecked
            // rather than passed on as the declared IOException.
            marshaller = new Marshaller(writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot create Marshaller", e);
        }
        
        marshaller.setSuppressNamespaces(true);
        marshaller.setSuppressXSIType(true);
        
        // A null or blank path skips setMapping, so Castor marshals without a mapping file.
        if (StringUtils.isNotBlank(mappingFileResourcePath)) {
            try {
                marshaller.setMapping(getMapping(mappingFileResourcePath));
            } catch (MappingException e) {
                String message = "Invalid mapping file from resource path "
                    + mappingFileResourcePath;
                throw new IllegalStateException(message, e);
            }
        }        
    }
    
    /**
     * configをXMLに変換して返す。
     * 
     * @param config
     *            設定ファイルの入ったBeanオブジェクト
     * @return 設定ファイルのXML
     * @throws IllegalStateException
     *             XML変換に失敗した場合
     */
    public String marshal(Object config) throws IllegalStateException {

        // A null object returns an empty string instead of throwing.
        if (config == null) {
            if (log.isDebugEnabled()) {
                log.debug("Argument config is null");
            }
            return "";
        }

        try {
            // Each call writes into a new writer, so the result holds this object only.
            writer = new StringWriter();
            marshaller.setWriter(writer);
            marshaller.marshal(config);
        } catch (IOException e) {
            // Each failure is rethrown unchecked with a message ending in the object's fully
            // qualified class name, with the Castor exception kept as cause.
            throw new IllegalStateException("Unable to marshall "
                    + config.getClass().getName(), e);
        } catch (MarshalException e) {
            throw new IllegalStateException("Unable to marshall "
                    + config.getClass().getName(), e);
        } catch (ValidationException e) {
            throw new IllegalStateException("Validation error has occured "
                    + "while marshalling " + config.getClass().getName(), e);
        }

        return writer.toString();
    }

    /**
     * Mappingファイルを読み込み、Mappingクラスのインスタンスを 返す。<br/>
     * 
     * @param mappingFileResourcePath
     *            リソースパス
     * @return Mappingクラスのインスタンス
     * @throws IOException
     *             FileNotFoundException
     * @throws IllegalStateException
     *             MappingException
     */
    protected Mapping getMapping(String mappingFileResourcePath)
            throws IOException {

        if (log.isDebugEnabled()) {
            log.debug("Reading mapping file from resource path "
                    + mappingFileResourcePath);
        }

        // The thread context class loader is tried first so resources visible to the caller's
        // loader are found; the system class loader covers threads that have none.
        ClassLoader classLoader = Thread.currentThread()
                .getContextClassLoader();
        if (classLoader == null) {
            classLoader = ClassLoader.getSystemClassLoader();
        }

        Mapping mapping = new Mapping();
        URL mappingUrl = null;

        try {
            // ClassLoader.getResource resolves the path from the classpath root, so the path takes
            // no leading slash.
            mappingUrl = classLoader
                    .getResource(mappingFileResourcePath);
            if (mappingUrl == null) {
                String message = "No mapping file resource path "
                    + mappingFileResourcePath;
                // FileNotFoundException is an IOException, so it leaves through the declared
                // throws clause rather than the MappingException handler.
                throw new FileNotFoundException(message);
            }

            mapping.loadMapping(mappingUrl);
            return mapping;

        } catch (MappingException e) {
            String message = "Invalid mapping file from resource path "
                    + mappingFileResourcePath;
            // Parse failures in the mapping become IllegalStateException carrying the resource
            // path.
            throw new IllegalStateException(message, e);
        }
    }
}
