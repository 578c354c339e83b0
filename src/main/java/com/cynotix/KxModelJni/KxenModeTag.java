/*
 * Typed enumeration of the run modes passed to checkMode, postCheck, postMode and sendMode. Like
 * the curve tag, it has one shared instance per code and a private constructor.
 */
package com.cynotix.KxModelJni;

public final class KxenModeTag implements org.omg.CORBA.portable.IDLEntity
{
  private        int _value;
  /**
   * The codes run without gaps from 0 to 5.
   */
  public static final int _Kxen_learn = 0;
  public static final int _Kxen_forget = 1;
  public static final int _Kxen_apply = 2;
  public static final int _Kxen_filterOutlier = 3;
  public static final int _Kxen_test = 4;
  public static final int _Kxen_checkDatasets = 5;
  public static final KxenModeTag Kxen_learn = new KxenModeTag(_Kxen_learn);
  public static final KxenModeTag Kxen_forget = new KxenModeTag(_Kxen_forget);
  public static final KxenModeTag Kxen_apply = new KxenModeTag(_Kxen_apply);
  public static final KxenModeTag Kxen_filterOutlier = new KxenModeTag(_Kxen_filterOutlier);
  public static final KxenModeTag Kxen_test = new KxenModeTag(_Kxen_test);
  public static final KxenModeTag Kxen_checkDatasets = new KxenModeTag(_Kxen_checkDatasets);

  public int value ()
  {
    return _value;
  }

  /**
   * from_int(2) returns Kxen_apply, and any code outside 0 to 5 throws the unchecked BAD_PARAM.
   */
  public static final KxenModeTag from_int (int value) throws org.omg.CORBA.BAD_PARAM 
  {
    switch (value)
    {
      case _Kxen_learn:
        return Kxen_learn;
      case _Kxen_forget:
        return Kxen_forget;
      case _Kxen_apply:
        return Kxen_apply;
      case _Kxen_filterOutlier:
        return Kxen_filterOutlier;
      case _Kxen_test:
        return Kxen_test;
      case _Kxen_checkDatasets:
        return Kxen_checkDatasets;
      default:
        throw new org.omg.CORBA.BAD_PARAM ();
    }
  }

  private KxenModeTag (int value)
  {
    _value = value;
  }
} // class KxenModeTag
