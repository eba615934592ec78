package app.platform.helpers;

/** Field types, each with its default value. */
public enum FieldType {
  INT(0),
  LONG(0L),
  FLOAT(0.0f),
  DOUBLE(0.0d),
  BOOLEAN(false),
  STRING(""),
  BYTE_STRING(ByteSequence.EMPTY),
  /**
   * ENUM and MESSAGE have no default value, so theirs is null.
   */
  ENUM(null),
  MESSAGE(null);

  public final Object defaultValue;

  FieldType(Object defaultValue) {
    this.defaultValue = defaultValue;
  }
}
