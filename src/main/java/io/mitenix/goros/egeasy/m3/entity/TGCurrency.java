/*
 * Holds an amount of money with a currency kind and an empty flag, and converts it to and from
 * text such as "1.234,50:euros". Each constructor builds a formatter that groups thousands with
 * dots and writes two decimals after a comma. fromString parses with that formatter, and toString
 * formats with it, joining the amount to the currency word with a colon. The setters clear the
 * empty flag, while clear and a failed parse set it.
 */
package io.mitenix.goros.egeasy.m3.entity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class TGCurrency {
    private TGCurrencyType type;

    private BigDecimal value;

    private boolean empty;

    private DecimalFormat decimalFormat;

    private final static String currencySeparator = ":";

    /**
     * With these symbols, "1.234,5" parses as 1234.5. The symbols are edited and then written back
     * because getDecimalFormatSymbols returns a copy.
     */
    private void configureStringFormatter(){
         decimalFormat = new DecimalFormat("#,##0.00");
        decimalFormat.setMaximumFractionDigits(2);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setGroupingUsed(true);

        DecimalFormatSymbols dfs = decimalFormat.getDecimalFormatSymbols();
        dfs.setGroupingSeparator('.');
        dfs.setDecimalSeparator(',');
        decimalFormat.setDecimalFormatSymbols(dfs);
    }

    public TGCurrency() {
        configureStringFormatter();
        type = TGCurrencyType.ctEuro;
        value = new BigDecimal(0);
        empty = true;
    }

    public TGCurrency(TGCurrencyType type, BigDecimal value) {
        configureStringFormatter();
        this.type = type;
        this.value = value;
        empty = false;
    }

    public void clear() {
        empty = true;
        type = TGCurrencyType.ctEuro;
        value = new BigDecimal(0);
    }

    public TGCurrencyType getType() {
        return type;
    }

    public void setType(TGCurrencyType value) {
        type = value;
        empty = false;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
        empty = false;
    }

    public void assignValue(TGCurrency value) {
        type = value.getType();
        this.value = value.getValue();
        empty = false;
    }

    /**
     * Whole-number types keep their exact long value. Anything else goes through its double value
     * and BigDecimal.valueOf, so a parsed 12.5 stays 12.5 rather than its binary expansion.
     */
    private BigDecimal convertToBigDecimal(Number number) {
        if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte) {
            return BigDecimal.valueOf(number.longValue());
        } else {
            return BigDecimal.valueOf(number.doubleValue());
        }
    }

    /**
     * Null or empty text clears the value. Example: "10,00:ptas" sets ctPeseta and parses "10,00"
     * to 10. "10,00" with no colon means ctEuro.
     */
    public void fromString(String str){
        if (str == null || str.isEmpty()) {
            clear();
        }
        else{
            // Only the first colon splits the text; everything after it names the currency, and a
            // word that isn't recognised gives ctUnknown.
            int ipos = str.indexOf(currencySeparator);
            if (ipos < 0)
                type = TGCurrencyType.ctEuro;
            else {
                type = strToCurrencyType(str.substring(ipos + 1));
                str = str.substring(0,ipos);
            }

            try {
                // parse reads from the start and may stop at the first character it can't use, so
                // "12abc" gives 12. Only text with no leading number throws.
                value = convertToBigDecimal(decimalFormat.parse(str));
                empty = false;
            } catch (ParseException e){
                // A failed parse resets to an empty zero in euros, dropping the currency read from
                // the suffix.
                clear();
            }
        }
    }

    /**
     * Empty gives "". With ctUnknown, the amount is followed by a bare colon, as in "5,00:".
     */
    public String toString() {
        if (empty)
            return "";
        else {
            return decimalFormat.format(value) + currencySeparator + currencyTypeToStr(type);
        }
    }
    private String currencyTypeToStr(TGCurrencyType type) {
        switch (type) {
            case ctEuro:
                return "euros";
            case ctPeseta:
                return "ptas";
            case ctUnknown:
            default:
                return "";
        }
    }

    /**
     * Null maps to euros, the same as text with no colon. Matching is exact and case-sensitive.
     */
    private TGCurrencyType strToCurrencyType(String value) {
        if (value == null)
            return TGCurrencyType.ctEuro;
        else if (value.equals("euros"))
            return TGCurrencyType.ctEuro;
        else if (value.equals("ptas"))
            return TGCurrencyType.ctPeseta;
        else
            return TGCurrencyType.ctUnknown;
    }

}
