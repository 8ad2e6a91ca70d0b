package evrofen.com.carcool.bean;

/**
 * Lists three kinds, BASIC, OBJECT and ARRAY, with no extra fields or methods.
 */
public enum TypeEnum {
    BASIC, OBJECT, ARRAY
}
