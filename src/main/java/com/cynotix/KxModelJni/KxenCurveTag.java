/*
 * Typed enumeration, in CORBA IDL style, of the curve kinds used by the protocol's profit-curve
 * calls. It has sixteen int codes from 0 to 15, one shared static instance per code, and
 * conversion both ways. Tags taken from the constants or from from_int are those shared instances,
 * so comparing them with == works. value gives the int code, and from_int maps a code back to its
 * tag.
 */
package com.cynotix.KxModelJni;

public final class KxenCurveTag implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Holds the code. It is set only by the constructor.
   */
  private        int _value;
  /**
   * The codes run without gaps from 0 to 15, which is exactly the range from_int accepts.
   */
  public static final int _Kxen_normalProfit = 0;
  public static final int _Kxen_detected = 1;
  public static final int _Kxen_proba = 2;
  public static final int _Kxen_lift = 3;
  public static final int _Kxen_userProfit = 4;
  public static final int _Kxen_roc = 5;
  public static final int _Kxen_sensitivity = 6;
  public static final int _Kxen_specificity = 7;
  public static final int _Kxen_densityG = 8;
  public static final int _Kxen_densityB = 9;
  public static final int _Kxen_riskDensity = 10;
  public static final int _Kxen_riskProbability = 11;
  public static final int _Kxen_riskOdds = 12;
  public static final int _Kxen_riskLogOdds = 13;
  public static final int _Kxen_regressionTargetMean = 14;
  public static final int _Kxen_categorySignificance = 15;
  /**
   * Each instance is built once when the class loads, and these are the objects from_int returns.
   */
  public static final KxenCurveTag Kxen_normalProfit = new KxenCurveTag(_Kxen_normalProfit);
  public static final KxenCurveTag Kxen_detected = new KxenCurveTag(_Kxen_detected);
  public static final KxenCurveTag Kxen_proba = new KxenCurveTag(_Kxen_proba);
  public static final KxenCurveTag Kxen_lift = new KxenCurveTag(_Kxen_lift);
  public static final KxenCurveTag Kxen_userProfit = new KxenCurveTag(_Kxen_userProfit);
  public static final KxenCurveTag Kxen_roc = new KxenCurveTag(_Kxen_roc);
  public static final KxenCurveTag Kxen_sensitivity = new KxenCurveTag(_Kxen_sensitivity);
  public static final KxenCurveTag Kxen_specificity = new KxenCurveTag(_Kxen_specificity);
  public static final KxenCurveTag Kxen_densityG = new KxenCurveTag(_Kxen_densityG);
  public static final KxenCurveTag Kxen_densityB = new KxenCurveTag(_Kxen_densityB);
  public static final KxenCurveTag Kxen_riskDensity = new KxenCurveTag(_Kxen_riskDensity);
  public static final KxenCurveTag Kxen_riskProbability = new KxenCurveTag(_Kxen_riskProbability);
  public static final KxenCurveTag Kxen_riskOdds = new KxenCurveTag(_Kxen_riskOdds);
  public static final KxenCurveTag Kxen_riskLogOdds = new KxenCurveTag(_Kxen_riskLogOdds);
  public static final KxenCurveTag Kxen_regressionTargetMean = new KxenCurveTag(_Kxen_regressionTargetMean);
  public static final KxenCurveTag Kxen_categorySignificance = new KxenCurveTag(_Kxen_categorySignificance);

  public int value ()
  {
    return _value;
  }

  /**
   * Switches on the code: 5 returns Kxen_roc and 15 returns Kxen_categorySignificance. Any value
   * outside 0 to 15, such as 16 or -1, throws BAD_PARAM, which is an unchecked CORBA exception.
   */
  public static final KxenCurveTag from_int (int value) throws org.omg.CORBA.BAD_PARAM 
  {
    switch (value)
    {
      case _Kxen_normalProfit:
        return Kxen_normalProfit;
      case _Kxen_detected:
        return Kxen_detected;
      case _Kxen_proba:
        return Kxen_proba;
      case _Kxen_lift:
        return Kxen_lift;
      case _Kxen_userProfit:
        return Kxen_userProfit;
      case _Kxen_roc:
        return Kxen_roc;
      case _Kxen_sensitivity:
        return Kxen_sensitivity;
      case _Kxen_specificity:
        return Kxen_specificity;
      case _Kxen_densityG:
        return Kxen_densityG;
      case _Kxen_densityB:
        return Kxen_densityB;
      case _Kxen_riskDensity:
        return Kxen_riskDensity;
      case _Kxen_riskProbability:
        return Kxen_riskProbability;
      case _Kxen_riskOdds:
        return Kxen_riskOdds;
      case _Kxen_riskLogOdds:
        return Kxen_riskLogOdds;
      case _Kxen_regressionTargetMean:
        return Kxen_regressionTargetMean;
      case _Kxen_categorySignificance:
        return Kxen_categorySignificance;
      default:
        throw new org.omg.CORBA.BAD_PARAM ();
    }
  }

  /**
   * Private, so no tag beyond the sixteen constants can be built from outside.
   */
  private KxenCurveTag (int value)
  {
    _value = value;
  }
} // class KxenCurveTag
