package jp.co.renriza.terasoluna.ractes;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 生成コードで使用する生成元情報用アノテーション.
 * 
 * <pre>
 * Class, Method, Fieldを対象とする。
 * ver: バージョン情報
 * testObjects: テスト対象
 * </pre>
 */
@Retention(RetentionPolicy.SOURCE)
@Target( { ElementType.TYPE, ElementType.METHOD, ElementType.FIELD })
public @interface GeneratedByRactes {
    // Source retention means this annotation is discarded by the compiler, so nothing can read it
    // by reflection at run time.
    String ver() default "";

    // The default is a one-element array holding an empty string, not an empty array, so callers
    // checking for "no targets" must test for that element.
    String[] testObjects() default { "" };
}
