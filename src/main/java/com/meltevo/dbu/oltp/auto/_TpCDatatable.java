/*
 * Declares an abstract Cayenne persistent class for one wide, generic record. The record has a few
 * fixed attributes (id, name, owner, record type, lock and delete flags, creation and modification
 * stamps, currency, lbsaddress) plus numbered slots of each kind, such as strField1 to
 * strField150, lookupField1 to lookupField25, dateField1 to dateField20 and blobField1 to
 * blobField10. Every accessor is a one-line pass-through: the setter hands its argument to
 * writeProperty under a string key, and the getter casts what readProperty returns for the same
 * key. The only state is therefore the property map inherited from CayenneDataObject, which
 * getValues exposes whole, and the string constants are the sole link between a getter, its setter
 * and the mapped attribute name. No method here validates, converts or defaults a value, and none
 * needs another to be called first; faulting, change tracking and commit are left to Cayenne and
 * the ObjectContext the object belongs to.
 */
package com.meltevo.dbu.oltp.auto;

import java.util.Date;

import org.apache.cayenne.CayenneDataObject;

/**
 * Because the class is abstract, only a concrete subclass can be instantiated. It declares no
 * instance fields of its own: every value lives in the inherited values map and is reached through
 * readProperty, writeProperty or getValues. A plain Java field added here would therefore not be
 * carried by any of these accessors, and a new persistent slot needs a key constant plus a get/set
 * pair that both use that key.
 */
public abstract class _TpCDatatable extends CayenneDataObject {

    /**
     * This is the key under which setId and getId store the identifier. It is lower-case 'id',
     * while ID_PK_COLUMN further down is upper-case 'ID'. The two are not interchangeable as keys:
     * the accessors pass this property name to readProperty and writeProperty, never the column
     * name.
     */
    public static final String ID_PROPERTY = "id"; // Identifier
    /**
     * No type note is given here, but setIsLocked and getIsLocked both use String, so the lock
     * flag is held as text. Nothing in this class limits which strings are accepted or reads the
     * value as a boolean.
     */
    public static final String IS_LOCKED_PROPERTY = "isLocked";
    /**
     * This has the same text as the literal that setCurrency and getCurrency pass at the end of
     * the class, and those two methods do not use this constant. They reach the same map entry
     * only because the strings are identical, so a rename must change this constant and both
     * literals together.
     */
    public static final String CURRENCY_PROPERTY = "currency"; // String
    /**
     * The blob keys are sorted as text, so blobField10 falls between blobField1 and blobField2.
     * The order carries no meaning, because each accessor looks its value up by the exact string.
     * The accessors type every blob value as byte[].
     */
    public static final String BLOB_FIELD1_PROPERTY = "blobField1";
    public static final String BLOB_FIELD10_PROPERTY = "blobField10";
    public static final String BLOB_FIELD2_PROPERTY = "blobField2";
    public static final String BLOB_FIELD3_PROPERTY = "blobField3";
    public static final String BLOB_FIELD4_PROPERTY = "blobField4";
    public static final String BLOB_FIELD5_PROPERTY = "blobField5";
    public static final String BLOB_FIELD6_PROPERTY = "blobField6";
    public static final String BLOB_FIELD7_PROPERTY = "blobField7";
    public static final String BLOB_FIELD8_PROPERTY = "blobField8";
    public static final String BLOB_FIELD9_PROPERTY = "blobField9";
    /**
     * The clob keys follow the same text ordering. Unlike the blob slots, their accessors type the
     * value as String, so a clob is handed to and from callers as one whole String in memory.
     */
    public static final String CLOB_FIELD1_PROPERTY = "clobField1";
    public static final String CLOB_FIELD10_PROPERTY = "clobField10";
    public static final String CLOB_FIELD2_PROPERTY = "clobField2";
    public static final String CLOB_FIELD3_PROPERTY = "clobField3";
    public static final String CLOB_FIELD4_PROPERTY = "clobField4";
    public static final String CLOB_FIELD5_PROPERTY = "clobField5";
    public static final String CLOB_FIELD6_PROPERTY = "clobField6";
    public static final String CLOB_FIELD7_PROPERTY = "clobField7";
    public static final String CLOB_FIELD8_PROPERTY = "clobField8";
    public static final String CLOB_FIELD9_PROPERTY = "clobField9";
    /**
     * createbyid and createdate, like lastmodifybyid and lastmodifydate further down, pair a
     * String id with a Date. No method in this class fills them in, so they change only when a
     * caller uses their own setters or writes into the map from getValues.
     */
    public static final String CREATEBYID_PROPERTY = "createbyid";
    public static final String CREATEDATE_PROPERTY = "createdate";
    /**
     * Date slots 1 to 20 run in text order: dateField1, dateField10 to dateField19, dateField2,
     * dateField20, then dateField3 to dateField9. The accessors use java.util.Date, so the
     * getter's cast also accepts the subclasses java.sql.Date and java.sql.Timestamp.
     */
    public static final String DATE_FIELD1_PROPERTY = "dateField1"; // Date
    public static final String DATE_FIELD10_PROPERTY = "dateField10"; // Date
    public static final String DATE_FIELD11_PROPERTY = "dateField11"; // Date
    public static final String DATE_FIELD12_PROPERTY = "dateField12"; // Date
    public static final String DATE_FIELD13_PROPERTY = "dateField13"; // Date
    public static final String DATE_FIELD14_PROPERTY = "dateField14"; // Date
    public static final String DATE_FIELD15_PROPERTY = "dateField15"; // Date
    public static final String DATE_FIELD16_PROPERTY = "dateField16"; // Date
    public static final String DATE_FIELD17_PROPERTY = "dateField17"; // Date
    public static final String DATE_FIELD18_PROPERTY = "dateField18"; // Date
    public static final String DATE_FIELD19_PROPERTY = "dateField19"; // Date
    public static final String DATE_FIELD2_PROPERTY = "dateField2"; // Date
    public static final String DATE_FIELD20_PROPERTY = "dateField20"; // Date
    public static final String DATE_FIELD3_PROPERTY = "dateField3"; // Date
    public static final String DATE_FIELD4_PROPERTY = "dateField4"; // Date
    public static final String DATE_FIELD5_PROPERTY = "dateField5"; // Date
    public static final String DATE_FIELD6_PROPERTY = "dateField6"; // Date
    public static final String DATE_FIELD7_PROPERTY = "dateField7"; // Date
    public static final String DATE_FIELD8_PROPERTY = "dateField8"; // Date
    public static final String DATE_FIELD9_PROPERTY = "dateField9"; // Date
    /**
     * The expression slots only store text, since their accessors take and cast to String. No code
     * here parses or evaluates the content, so a computed value reaches the map only through the
     * setter or through getValues.
     */
    public static final String EXPRESSION_FIELD1_PROPERTY = "expressionField1"; // Expressionfield
    public static final String EXPRESSION_FIELD10_PROPERTY = "expressionField10"; // Expressionfield
    public static final String EXPRESSION_FIELD11_PROPERTY = "expressionField11"; // Expressionfield
    public static final String EXPRESSION_FIELD12_PROPERTY = "expressionField12"; // Expressionfield
    public static final String EXPRESSION_FIELD13_PROPERTY = "expressionField13"; // Expressionfield
    public static final String EXPRESSION_FIELD14_PROPERTY = "expressionField14"; // Expressionfield
    public static final String EXPRESSION_FIELD15_PROPERTY = "expressionField15"; // Expressionfield
    public static final String EXPRESSION_FIELD16_PROPERTY = "expressionField16"; // Expressionfield
    public static final String EXPRESSION_FIELD17_PROPERTY = "expressionField17"; // Expressionfield
    public static final String EXPRESSION_FIELD18_PROPERTY = "expressionField18"; // Expressionfield
    public static final String EXPRESSION_FIELD19_PROPERTY = "expressionField19"; // Expressionfield
    public static final String EXPRESSION_FIELD2_PROPERTY = "expressionField2"; // Expressionfield
    public static final String EXPRESSION_FIELD20_PROPERTY = "expressionField20"; // Expressionfield
    public static final String EXPRESSION_FIELD3_PROPERTY = "expressionField3"; // Expressionfield
    public static final String EXPRESSION_FIELD4_PROPERTY = "expressionField4"; // Expressionfield
    public static final String EXPRESSION_FIELD5_PROPERTY = "expressionField5"; // Expressionfield
    public static final String EXPRESSION_FIELD6_PROPERTY = "expressionField6"; // Expressionfield
    public static final String EXPRESSION_FIELD7_PROPERTY = "expressionField7"; // Expressionfield
    public static final String EXPRESSION_FIELD8_PROPERTY = "expressionField8"; // Expressionfield
    public static final String EXPRESSION_FIELD9_PROPERTY = "expressionField9"; // Expressionfield
    /**
     * This delete flag is held as a String, like isLocked. This class neither filters reads by it
     * nor removes anything, so an object whose flag is set stays fully readable through every
     * getter.
     */
    public static final String IS_DELETED_PROPERTY = "isDeleted";
    /**
     * lastmodifybyid is typed String by its accessors, and lastmodifydate on the next line is
     * typed Date. Neither is touched by the other setters, so writing strField1 leaves both
     * exactly as they were.
     */
    public static final String LASTMODIFYBYID_PROPERTY = "lastmodifybyid";
    public static final String LASTMODIFYDATE_PROPERTY = "lastmodifydate";
    /**
     * Long-text slots 1 to 20 are listed here in text order, and slots 21 to 30 follow after
     * longtextField9. All thirty are read and written as String, the same Java type as the clob
     * and str slots.
     */
    public static final String LONGTEXT_FIELD1_PROPERTY = "longtextField1"; // Longtext
    public static final String LONGTEXT_FIELD10_PROPERTY = "longtextField10"; // Longtext
    public static final String LONGTEXT_FIELD11_PROPERTY = "longtextField11"; // Longtext
    public static final String LONGTEXT_FIELD12_PROPERTY = "longtextField12"; // Longtext
    public static final String LONGTEXT_FIELD13_PROPERTY = "longtextField13"; // Longtext
    public static final String LONGTEXT_FIELD14_PROPERTY = "longtextField14"; // Longtext
    public static final String LONGTEXT_FIELD15_PROPERTY = "longtextField15"; // Longtext
    public static final String LONGTEXT_FIELD16_PROPERTY = "longtextField16"; // Longtext
    public static final String LONGTEXT_FIELD17_PROPERTY = "longtextField17"; // Longtext
    public static final String LONGTEXT_FIELD18_PROPERTY = "longtextField18"; // Longtext
    public static final String LONGTEXT_FIELD19_PROPERTY = "longtextField19"; // Longtext
    public static final String LONGTEXT_FIELD2_PROPERTY = "longtextField2"; // Longtext
    public static final String LONGTEXT_FIELD20_PROPERTY = "longtextField20"; // Longtext
    public static final String LONGTEXT_FIELD3_PROPERTY = "longtextField3"; // Longtext
    public static final String LONGTEXT_FIELD4_PROPERTY = "longtextField4"; // Longtext
    public static final String LONGTEXT_FIELD5_PROPERTY = "longtextField5"; // Longtext
    public static final String LONGTEXT_FIELD6_PROPERTY = "longtextField6"; // Longtext
    public static final String LONGTEXT_FIELD7_PROPERTY = "longtextField7"; // Longtext
    public static final String LONGTEXT_FIELD8_PROPERTY = "longtextField8"; // Longtext
    public static final String LONGTEXT_FIELD9_PROPERTY = "longtextField9"; // Longtext
    /**
     * longtextField21 onward is appended after the sorted run rather than merged into it, and its
     * accessors likewise sit after getLookupField25. The position changes nothing, because lookups
     * go by the key string alone.
     */
    public static final String LONGTEXT_FIELD21_PROPERTY = "longtextField21"; // Longtext
    public static final String LONGTEXT_FIELD22_PROPERTY = "longtextField22"; // Longtext
    public static final String LONGTEXT_FIELD23_PROPERTY = "longtextField23"; // Longtext
    /**
     * From here the trailing note reads differently. The constant and its accessors still have the
     * same form and the same String type as longtextField1 to longtextField23.
     */
    public static final String LONGTEXT_FIELD24_PROPERTY = "longtextField24"; // long txt field
    public static final String LONGTEXT_FIELD25_PROPERTY = "longtextField25"; // long txt field
    public static final String LONGTEXT_FIELD26_PROPERTY = "longtextField26"; // long txt field
    public static final String LONGTEXT_FIELD27_PROPERTY = "longtextField27"; // long txt field
    public static final String LONGTEXT_FIELD28_PROPERTY = "longtextField28"; // long txt field
    public static final String LONGTEXT_FIELD29_PROPERTY = "longtextField29"; // long txt field
    public static final String LONGTEXT_FIELD30_PROPERTY = "longtextField30"; // long txt field
    /**
     * The lookup slots hold String values only: the getters cast to String and return that text as
     * it is. No related object is fetched or resolved by these accessors, whatever record the text
     * may refer to.
     */
    public static final String LOOKUP_FIELD1_PROPERTY = "lookupField1"; // Lookup
    public static final String LOOKUP_FIELD10_PROPERTY = "lookupField10"; // Lookup
    public static final String LOOKUP_FIELD11_PROPERTY = "lookupField11"; // Lookup
    public static final String LOOKUP_FIELD12_PROPERTY = "lookupField12"; // Lookup
    public static final String LOOKUP_FIELD13_PROPERTY = "lookupField13"; // Lookup
    public static final String LOOKUP_FIELD14_PROPERTY = "lookupField14"; // Lookup
    public static final String LOOKUP_FIELD15_PROPERTY = "lookupField15"; // Lookup
    public static final String LOOKUP_FIELD16_PROPERTY = "lookupField16"; // Lookup
    public static final String LOOKUP_FIELD17_PROPERTY = "lookupField17"; // Lookup
    public static final String LOOKUP_FIELD18_PROPERTY = "lookupField18"; // Lookup
    public static final String LOOKUP_FIELD19_PROPERTY = "lookupField19"; // Lookup
    public static final String LOOKUP_FIELD2_PROPERTY = "lookupField2"; // Lookup
    public static final String LOOKUP_FIELD20_PROPERTY = "lookupField20"; // Lookup
    public static final String LOOKUP_FIELD3_PROPERTY = "lookupField3"; // Lookup
    public static final String LOOKUP_FIELD4_PROPERTY = "lookupField4"; // Lookup
    public static final String LOOKUP_FIELD5_PROPERTY = "lookupField5"; // Lookup
    public static final String LOOKUP_FIELD6_PROPERTY = "lookupField6"; // Lookup
    public static final String LOOKUP_FIELD7_PROPERTY = "lookupField7"; // Lookup
    public static final String LOOKUP_FIELD8_PROPERTY = "lookupField8"; // Lookup
    public static final String LOOKUP_FIELD9_PROPERTY = "lookupField9"; // Lookup
    /**
     * lookupField21 to lookupField25 are appended after the text-sorted run of 1 to 20, the same
     * pattern as the long-text and str extensions.
     */
    public static final String LOOKUP_FIELD21_PROPERTY = "lookupField21"; // Lookup
    public static final String LOOKUP_FIELD22_PROPERTY = "lookupField22"; // Lookup
    public static final String LOOKUP_FIELD23_PROPERTY = "lookupField23"; // Lookup
    public static final String LOOKUP_FIELD24_PROPERTY = "lookupField24"; // Lookup
    public static final String LOOKUP_FIELD25_PROPERTY = "lookupField25"; // Lookup
    /**
     * name, ownerid and recordtype are plain String properties with no type note. No code here
     * checks that an owner id or a record type refers to anything that exists.
     */
    public static final String NAME_PROPERTY = "name";
    public static final String OWNERID_PROPERTY = "ownerid";
    public static final String RECORDTYPE_PROPERTY = "recordtype";
    /**
     * The str slots 1 to 100 are sorted as text, which is why strField100 sits between strField10
     * and strField11. After the common prefix 'strField', '10' is a prefix of '100' and so comes
     * first, and '100' comes before '11' because its second character '0' is less than '1'.
     */
    public static final String STR_FIELD1_PROPERTY = "strField1"; // String
    public static final String STR_FIELD10_PROPERTY = "strField10"; // String
    public static final String STR_FIELD100_PROPERTY = "strField100"; // String
    public static final String STR_FIELD11_PROPERTY = "strField11"; // String
    public static final String STR_FIELD12_PROPERTY = "strField12"; // String
    public static final String STR_FIELD13_PROPERTY = "strField13"; // String
    public static final String STR_FIELD14_PROPERTY = "strField14"; // String
    public static final String STR_FIELD15_PROPERTY = "strField15"; // String
    public static final String STR_FIELD16_PROPERTY = "strField16"; // String
    public static final String STR_FIELD17_PROPERTY = "strField17"; // String
    public static final String STR_FIELD18_PROPERTY = "strField18"; // String
    public static final String STR_FIELD19_PROPERTY = "strField19"; // String
    public static final String STR_FIELD2_PROPERTY = "strField2"; // String
    public static final String STR_FIELD20_PROPERTY = "strField20"; // String
    public static final String STR_FIELD21_PROPERTY = "strField21"; // String
    public static final String STR_FIELD22_PROPERTY = "strField22"; // String
    public static final String STR_FIELD23_PROPERTY = "strField23"; // String
    public static final String STR_FIELD24_PROPERTY = "strField24"; // String
    public static final String STR_FIELD25_PROPERTY = "strField25"; // String
    public static final String STR_FIELD26_PROPERTY = "strField26"; // String
    public static final String STR_FIELD27_PROPERTY = "strField27"; // String
    public static final String STR_FIELD28_PROPERTY = "strField28"; // String
    public static final String STR_FIELD29_PROPERTY = "strField29"; // String
    public static final String STR_FIELD3_PROPERTY = "strField3"; // String
    public static final String STR_FIELD30_PROPERTY = "strField30"; // String
    public static final String STR_FIELD31_PROPERTY = "strField31"; // String
    public static final String STR_FIELD32_PROPERTY = "strField32"; // String
    public static final String STR_FIELD33_PROPERTY = "strField33"; // String
    public static final String STR_FIELD34_PROPERTY = "strField34"; // String
    public static final String STR_FIELD35_PROPERTY = "strField35"; // String
    public static final String STR_FIELD36_PROPERTY = "strField36"; // String
    public static final String STR_FIELD37_PROPERTY = "strField37"; // String
    public static final String STR_FIELD38_PROPERTY = "strField38"; // String
    public static final String STR_FIELD39_PROPERTY = "strField39"; // String
    public static final String STR_FIELD4_PROPERTY = "strField4"; // String
    public static final String STR_FIELD40_PROPERTY = "strField40"; // String
    public static final String STR_FIELD41_PROPERTY = "strField41"; // String
    public static final String STR_FIELD42_PROPERTY = "strField42"; // String
    public static final String STR_FIELD43_PROPERTY = "strField43"; // String
    public static final String STR_FIELD44_PROPERTY = "strField44"; // String
    public static final String STR_FIELD45_PROPERTY = "strField45"; // String
    public static final String STR_FIELD46_PROPERTY = "strField46"; // String
    public static final String STR_FIELD47_PROPERTY = "strField47"; // String
    public static final String STR_FIELD48_PROPERTY = "strField48"; // String
    public static final String STR_FIELD49_PROPERTY = "strField49"; // String
    public static final String STR_FIELD5_PROPERTY = "strField5"; // String
    public static final String STR_FIELD50_PROPERTY = "strField50"; // String
    public static final String STR_FIELD51_PROPERTY = "strField51"; // String
    public static final String STR_FIELD52_PROPERTY = "strField52"; // String
    public static final String STR_FIELD53_PROPERTY = "strField53"; // String
    public static final String STR_FIELD54_PROPERTY = "strField54"; // String
    public static final String STR_FIELD55_PROPERTY = "strField55"; // String
    public static final String STR_FIELD56_PROPERTY = "strField56"; // String
    public static final String STR_FIELD57_PROPERTY = "strField57"; // String
    public static final String STR_FIELD58_PROPERTY = "strField58"; // String
    public static final String STR_FIELD59_PROPERTY = "strField59"; // String
    public static final String STR_FIELD6_PROPERTY = "strField6"; // String
    public static final String STR_FIELD60_PROPERTY = "strField60"; // String
    public static final String STR_FIELD61_PROPERTY = "strField61"; // String
    public static final String STR_FIELD62_PROPERTY = "strField62"; // String
    public static final String STR_FIELD63_PROPERTY = "strField63"; // String
    public static final String STR_FIELD64_PROPERTY = "strField64"; // String
    public static final String STR_FIELD65_PROPERTY = "strField65"; // String
    public static final String STR_FIELD66_PROPERTY = "strField66"; // String
    public static final String STR_FIELD67_PROPERTY = "strField67"; // String
    public static final String STR_FIELD68_PROPERTY = "strField68"; // String
    public static final String STR_FIELD69_PROPERTY = "strField69"; // String
    public static final String STR_FIELD7_PROPERTY = "strField7"; // String
    public static final String STR_FIELD70_PROPERTY = "strField70"; // String
    public static final String STR_FIELD71_PROPERTY = "strField71"; // String
    public static final String STR_FIELD72_PROPERTY = "strField72"; // String
    public static final String STR_FIELD73_PROPERTY = "strField73"; // String
    public static final String STR_FIELD74_PROPERTY = "strField74"; // String
    public static final String STR_FIELD75_PROPERTY = "strField75"; // String
    public static final String STR_FIELD76_PROPERTY = "strField76"; // String
    public static final String STR_FIELD77_PROPERTY = "strField77"; // String
    public static final String STR_FIELD78_PROPERTY = "strField78"; // String
    public static final String STR_FIELD79_PROPERTY = "strField79"; // String
    public static final String STR_FIELD8_PROPERTY = "strField8"; // String
    public static final String STR_FIELD80_PROPERTY = "strField80"; // String
    public static final String STR_FIELD81_PROPERTY = "strField81"; // String
    public static final String STR_FIELD82_PROPERTY = "strField82"; // String
    public static final String STR_FIELD83_PROPERTY = "strField83"; // String
    public static final String STR_FIELD84_PROPERTY = "strField84"; // String
    public static final String STR_FIELD85_PROPERTY = "strField85"; // String
    public static final String STR_FIELD86_PROPERTY = "strField86"; // String
    public static final String STR_FIELD87_PROPERTY = "strField87"; // String
    public static final String STR_FIELD88_PROPERTY = "strField88"; // String
    public static final String STR_FIELD89_PROPERTY = "strField89"; // String
    public static final String STR_FIELD9_PROPERTY = "strField9"; // String
    public static final String STR_FIELD90_PROPERTY = "strField90"; // String
    public static final String STR_FIELD91_PROPERTY = "strField91"; // String
    public static final String STR_FIELD92_PROPERTY = "strField92"; // String
    public static final String STR_FIELD93_PROPERTY = "strField93"; // String
    public static final String STR_FIELD94_PROPERTY = "strField94"; // String
    public static final String STR_FIELD95_PROPERTY = "strField95"; // String
    public static final String STR_FIELD96_PROPERTY = "strField96"; // String
    public static final String STR_FIELD97_PROPERTY = "strField97"; // String
    public static final String STR_FIELD98_PROPERTY = "strField98"; // String
    public static final String STR_FIELD99_PROPERTY = "strField99"; // String
    /**
     * strField101 to strField150 are appended in numeric order after strField99 instead of being
     * merged into the text-sorted run. Their accessors, further down, put a space after the cast
     * but behave in the same way.
     */
    public static final String STR_FIELD101_PROPERTY = "strField101"; // String
    public static final String STR_FIELD102_PROPERTY = "strField102"; // String
    public static final String STR_FIELD103_PROPERTY = "strField103"; // String
    public static final String STR_FIELD104_PROPERTY = "strField104"; // String
    public static final String STR_FIELD105_PROPERTY = "strField105"; // String
    public static final String STR_FIELD106_PROPERTY = "strField106"; // String
    public static final String STR_FIELD107_PROPERTY = "strField107"; // String
    public static final String STR_FIELD108_PROPERTY = "strField108"; // String
    public static final String STR_FIELD109_PROPERTY = "strField109"; // String
    public static final String STR_FIELD110_PROPERTY = "strField110"; // String
    public static final String STR_FIELD111_PROPERTY = "strField111"; // String
    public static final String STR_FIELD112_PROPERTY = "strField112"; // String
    public static final String STR_FIELD113_PROPERTY = "strField113"; // String
    public static final String STR_FIELD114_PROPERTY = "strField114"; // String
    public static final String STR_FIELD115_PROPERTY = "strField115"; // String
    public static final String STR_FIELD116_PROPERTY = "strField116"; // String
    public static final String STR_FIELD117_PROPERTY = "strField117"; // String
    public static final String STR_FIELD118_PROPERTY = "strField118"; // String
    public static final String STR_FIELD119_PROPERTY = "strField119"; // String
    public static final String STR_FIELD120_PROPERTY = "strField120"; // String
    public static final String STR_FIELD121_PROPERTY = "strField121"; // String
    public static final String STR_FIELD122_PROPERTY = "strField122"; // String
    public static final String STR_FIELD123_PROPERTY = "strField123"; // String
    public static final String STR_FIELD124_PROPERTY = "strField124"; // String
    public static final String STR_FIELD125_PROPERTY = "strField125"; // String
    public static final String STR_FIELD126_PROPERTY = "strField126"; // String
    public static final String STR_FIELD127_PROPERTY = "strField127"; // String
    public static final String STR_FIELD128_PROPERTY = "strField128"; // String
    public static final String STR_FIELD129_PROPERTY = "strField129"; // String
    public static final String STR_FIELD130_PROPERTY = "strField130"; // String
    public static final String STR_FIELD131_PROPERTY = "strField131"; // String
    public static final String STR_FIELD132_PROPERTY = "strField132"; // String
    public static final String STR_FIELD133_PROPERTY = "strField133"; // String
    public static final String STR_FIELD134_PROPERTY = "strField134"; // String
    public static final String STR_FIELD135_PROPERTY = "strField135"; // String
    public static final String STR_FIELD136_PROPERTY = "strField136"; // String
    public static final String STR_FIELD137_PROPERTY = "strField137"; // String
    public static final String STR_FIELD138_PROPERTY = "strField138"; // String
    public static final String STR_FIELD139_PROPERTY = "strField139"; // String
    public static final String STR_FIELD140_PROPERTY = "strField140"; // String
    public static final String STR_FIELD141_PROPERTY = "strField141"; // String
    public static final String STR_FIELD142_PROPERTY = "strField142"; // String
    public static final String STR_FIELD143_PROPERTY = "strField143"; // String
    public static final String STR_FIELD144_PROPERTY = "strField144"; // String
    public static final String STR_FIELD145_PROPERTY = "strField145"; // String
    public static final String STR_FIELD146_PROPERTY = "strField146"; // String
    public static final String STR_FIELD147_PROPERTY = "strField147"; // String
    public static final String STR_FIELD148_PROPERTY = "strField148"; // String
    public static final String STR_FIELD149_PROPERTY = "strField149"; // String
    public static final String STR_FIELD150_PROPERTY = "strField150"; // String
    /**
     * The time slots are typed java.util.Date, the same type as the date slots, so the Java type
     * alone does not mark a value as time-only. A java.sql.Time, which is a Date subclass, also
     * passes the getter's cast.
     */
    public static final String TIME_FIELD1_PROPERTY = "timeField1"; // Time
    public static final String TIME_FIELD10_PROPERTY = "timeField10"; // Time
    public static final String TIME_FIELD11_PROPERTY = "timeField11"; // Time
    public static final String TIME_FIELD12_PROPERTY = "timeField12"; // Time
    public static final String TIME_FIELD13_PROPERTY = "timeField13"; // Time
    public static final String TIME_FIELD14_PROPERTY = "timeField14"; // Time
    public static final String TIME_FIELD15_PROPERTY = "timeField15"; // Time
    public static final String TIME_FIELD16_PROPERTY = "timeField16"; // Time
    public static final String TIME_FIELD17_PROPERTY = "timeField17"; // Time
    public static final String TIME_FIELD18_PROPERTY = "timeField18"; // Time
    public static final String TIME_FIELD19_PROPERTY = "timeField19"; // Time
    public static final String TIME_FIELD2_PROPERTY = "timeField2"; // Time
    public static final String TIME_FIELD20_PROPERTY = "timeField20"; // Time
    public static final String TIME_FIELD3_PROPERTY = "timeField3"; // Time
    public static final String TIME_FIELD4_PROPERTY = "timeField4"; // Time
    public static final String TIME_FIELD5_PROPERTY = "timeField5"; // Time
    public static final String TIME_FIELD6_PROPERTY = "timeField6"; // Time
    public static final String TIME_FIELD7_PROPERTY = "timeField7"; // Time
    public static final String TIME_FIELD8_PROPERTY = "timeField8"; // Time
    public static final String TIME_FIELD9_PROPERTY = "timeField9"; // Time

    /**
     * This is the upper-case primary-key column name, distinct from the property key 'id'. No
     * accessor in this class uses it. Passed to readProperty or writeProperty, it would address a
     * different map entry from the one getId reads.
     */
    public static final String ID_PK_COLUMN = "ID";

            /**
             * This holds the key for the lbsaddress property, but with a NAME_ prefix instead of
             * the _PROPERTY suffix used everywhere else. setLbsaddress and getLbsaddress pass the
             * literal rather than this constant, so all three strings must stay identical for the
             * accessors and any user of the constant to agree.
             */
            public static final String NAME_LBSADDRESS = "lbsaddress";

    /**
     * Stores the String under 'lbsaddress' through writeProperty, so Cayenne records the change in
     * the same way as any other property write. The value is not trimmed or checked, and null is
     * passed through as it is.
     */
    public void setLbsaddress(String lbsaddress) {
        writeProperty("lbsaddress", lbsaddress);
    }

    /**
     * Returns whatever readProperty yields for 'lbsaddress', cast to String. A null stays null,
     * while a non-String value in that entry would make the cast throw ClassCastException.
     */
    public String getLbsaddress() {
        return (String) readProperty("lbsaddress");
    }


    /**
     * Writes the identifier as an ordinary String property. This class generates no id and checks
     * neither its format nor its uniqueness, so the value must come from the caller.
     */
    public void setId(String id) {
        writeProperty(ID_PROPERTY, id);
    }
    /**
     * Reads 'id' through readProperty, which gives the object's ObjectContext a chance to resolve
     * a hollow object before the value is returned. The result is then cast to String.
     */
    public String getId() {
        return (String)readProperty(ID_PROPERTY);
    }

    /**
     * Accepts any String, including empty text or null. The setter does not treat the value as a
     * lock, and setting it does not stop later writes through other setters.
     */
    public void setIsLocked(String isLocked) {
        writeProperty(IS_LOCKED_PROPERTY, isLocked);
    }
    /**
     * Returns the raw text. A caller testing the flag must compare the String itself, because
     * nothing here turns it into a boolean, and a null must be handled separately.
     */
    public String getIsLocked() {
        return (String)readProperty(IS_LOCKED_PROPERTY);
    }

    /**
     * Passes the caller's array to writeProperty, and this method makes no copy of it. Writing
     * null stores null in the slot.
     */
    public void setBlobField1(byte[] blobField1) {
        writeProperty(BLOB_FIELD1_PROPERTY, blobField1);
    }
    /**
     * Casts the stored value to byte[], and this method makes no copy. Changing elements of the
     * returned array therefore alters the held value without any call to writeProperty. To change
     * the content, build a new array and pass it to setBlobField1.
     */
    public byte[] getBlobField1() {
        return (byte[])readProperty(BLOB_FIELD1_PROPERTY);
    }

    /**
     * The accessors for slot 10 come right after slot 1 because the methods follow the same text
     * order as the constants.
     */
    public void setBlobField10(byte[] blobField10) {
        writeProperty(BLOB_FIELD10_PROPERTY, blobField10);
    }
    /**
     * A null return means no bytes are held for this slot, so a caller must check for null before
     * reading length or indexing into the array.
     */
    public byte[] getBlobField10() {
        return (byte[])readProperty(BLOB_FIELD10_PROPERTY);
    }

    public void setBlobField2(byte[] blobField2) {
        writeProperty(BLOB_FIELD2_PROPERTY, blobField2);
    }
    public byte[] getBlobField2() {
        return (byte[])readProperty(BLOB_FIELD2_PROPERTY);
    }

    public void setBlobField3(byte[] blobField3) {
        writeProperty(BLOB_FIELD3_PROPERTY, blobField3);
    }
    public byte[] getBlobField3() {
        return (byte[])readProperty(BLOB_FIELD3_PROPERTY);
    }

    /**
     * Each blob slot is independent: writing blobField4 leaves blobField3 and blobField5
     * unchanged, because each setter uses its own key.
     */
    public void setBlobField4(byte[] blobField4) {
        writeProperty(BLOB_FIELD4_PROPERTY, blobField4);
    }
    public byte[] getBlobField4() {
        return (byte[])readProperty(BLOB_FIELD4_PROPERTY);
    }

    public void setBlobField5(byte[] blobField5) {
        writeProperty(BLOB_FIELD5_PROPERTY, blobField5);
    }
    public byte[] getBlobField5() {
        return (byte[])readProperty(BLOB_FIELD5_PROPERTY);
    }

    public void setBlobField6(byte[] blobField6) {
        writeProperty(BLOB_FIELD6_PROPERTY, blobField6);
    }
    public byte[] getBlobField6() {
        return (byte[])readProperty(BLOB_FIELD6_PROPERTY);
    }

    public void setBlobField7(byte[] blobField7) {
        writeProperty(BLOB_FIELD7_PROPERTY, blobField7);
    }
    public byte[] getBlobField7() {
        return (byte[])readProperty(BLOB_FIELD7_PROPERTY);
    }

    public void setBlobField8(byte[] blobField8) {
        writeProperty(BLOB_FIELD8_PROPERTY, blobField8);
    }
    public byte[] getBlobField8() {
        return (byte[])readProperty(BLOB_FIELD8_PROPERTY);
    }

    /**
     * blobField9 is the last blob slot in text order. Adding another slot needs a new constant and
     * a get/set pair that pass that same key.
     */
    public void setBlobField9(byte[] blobField9) {
        writeProperty(BLOB_FIELD9_PROPERTY, blobField9);
    }
    public byte[] getBlobField9() {
        return (byte[])readProperty(BLOB_FIELD9_PROPERTY);
    }

    /**
     * The whole clob text is handed over as one String. This method does no streaming, trimming or
     * length check.
     */
    public void setClobField1(String clobField1) {
        writeProperty(CLOB_FIELD1_PROPERTY, clobField1);
    }
    /**
     * Returns the String as stored. An empty string and null are different results here, because
     * no default is substituted.
     */
    public String getClobField1() {
        return (String)readProperty(CLOB_FIELD1_PROPERTY);
    }

    public void setClobField10(String clobField10) {
        writeProperty(CLOB_FIELD10_PROPERTY, clobField10);
    }
    public String getClobField10() {
        return (String)readProperty(CLOB_FIELD10_PROPERTY);
    }

    public void setClobField2(String clobField2) {
        writeProperty(CLOB_FIELD2_PROPERTY, clobField2);
    }
    public String getClobField2() {
        return (String)readProperty(CLOB_FIELD2_PROPERTY);
    }

    public void setClobField3(String clobField3) {
        writeProperty(CLOB_FIELD3_PROPERTY, clobField3);
    }
    public String getClobField3() {
        return (String)readProperty(CLOB_FIELD3_PROPERTY);
    }

    public void setClobField4(String clobField4) {
        writeProperty(CLOB_FIELD4_PROPERTY, clobField4);
    }
    public String getClobField4() {
        return (String)readProperty(CLOB_FIELD4_PROPERTY);
    }

    public void setClobField5(String clobField5) {
        writeProperty(CLOB_FIELD5_PROPERTY, clobField5);
    }
    public String getClobField5() {
        return (String)readProperty(CLOB_FIELD5_PROPERTY);
    }

    public void setClobField6(String clobField6) {
        writeProperty(CLOB_FIELD6_PROPERTY, clobField6);
    }
    public String getClobField6() {
        return (String)readProperty(CLOB_FIELD6_PROPERTY);
    }

    public void setClobField7(String clobField7) {
        writeProperty(CLOB_FIELD7_PROPERTY, clobField7);
    }
    public String getClobField7() {
        return (String)readProperty(CLOB_FIELD7_PROPERTY);
    }

    public void setClobField8(String clobField8) {
        writeProperty(CLOB_FIELD8_PROPERTY, clobField8);
    }
    public String getClobField8() {
        return (String)readProperty(CLOB_FIELD8_PROPERTY);
    }

    /**
     * This is the last clob slot in text order, after clobField8. Its key differs from the one
     * used by clobField10 only in the digits.
     */
    public void setClobField9(String clobField9) {
        writeProperty(CLOB_FIELD9_PROPERTY, clobField9);
    }
    public String getClobField9() {
        return (String)readProperty(CLOB_FIELD9_PROPERTY);
    }

    /**
     * Stores the creator id exactly as given. Nothing here fills it in automatically when a new
     * object is created.
     */
    public void setCreatebyid(String createbyid) {
        writeProperty(CREATEBYID_PROPERTY, createbyid);
    }
    public String getCreatebyid() {
        return (String)readProperty(CREATEBYID_PROPERTY);
    }

    /**
     * Passes the caller's Date object to writeProperty itself, with no defensive copy made in this
     * method.
     */
    public void setCreatedate(Date createdate) {
        writeProperty(CREATEDATE_PROPERTY, createdate);
    }
    /**
     * Casts to java.util.Date. A java.sql.Timestamp or java.sql.Date held in the entry also passes
     * the cast, since both extend java.util.Date.
     */
    public Date getCreatedate() {
        return (Date)readProperty(CREATEDATE_PROPERTY);
    }

    /**
     * As with every setter here, null is accepted and stored as null in the slot, with no check.
     */
    public void setDateField1(Date dateField1) {
        writeProperty(DATE_FIELD1_PROPERTY, dateField1);
    }
    /**
     * Returns the Date object read from the map, with no copy made in this method.
     */
    public Date getDateField1() {
        return (Date)readProperty(DATE_FIELD1_PROPERTY);
    }

    public void setDateField10(Date dateField10) {
        writeProperty(DATE_FIELD10_PROPERTY, dateField10);
    }
    public Date getDateField10() {
        return (Date)readProperty(DATE_FIELD10_PROPERTY);
    }

    public void setDateField11(Date dateField11) {
        writeProperty(DATE_FIELD11_PROPERTY, dateField11);
    }
    public Date getDateField11() {
        return (Date)readProperty(DATE_FIELD11_PROPERTY);
    }

    public void setDateField12(Date dateField12) {
        writeProperty(DATE_FIELD12_PROPERTY, dateField12);
    }
    public Date getDateField12() {
        return (Date)readProperty(DATE_FIELD12_PROPERTY);
    }

    public void setDateField13(Date dateField13) {
        writeProperty(DATE_FIELD13_PROPERTY, dateField13);
    }
    public Date getDateField13() {
        return (Date)readProperty(DATE_FIELD13_PROPERTY);
    }

    public void setDateField14(Date dateField14) {
        writeProperty(DATE_FIELD14_PROPERTY, dateField14);
    }
    public Date getDateField14() {
        return (Date)readProperty(DATE_FIELD14_PROPERTY);
    }

    /**
     * The date slots and the time slots use separate keys: dateField15 and timeField15 share
     * nothing, even though both are typed Date.
     */
    public void setDateField15(Date dateField15) {
        writeProperty(DATE_FIELD15_PROPERTY, dateField15);
    }
    public Date getDateField15() {
        return (Date)readProperty(DATE_FIELD15_PROPERTY);
    }

    public void setDateField16(Date dateField16) {
        writeProperty(DATE_FIELD16_PROPERTY, dateField16);
    }
    public Date getDateField16() {
        return (Date)readProperty(DATE_FIELD16_PROPERTY);
    }

    public void setDateField17(Date dateField17) {
        writeProperty(DATE_FIELD17_PROPERTY, dateField17);
    }
    public Date getDateField17() {
        return (Date)readProperty(DATE_FIELD17_PROPERTY);
    }

    public void setDateField18(Date dateField18) {
        writeProperty(DATE_FIELD18_PROPERTY, dateField18);
    }
    public Date getDateField18() {
        return (Date)readProperty(DATE_FIELD18_PROPERTY);
    }

    public void setDateField19(Date dateField19) {
        writeProperty(DATE_FIELD19_PROPERTY, dateField19);
    }
    public Date getDateField19() {
        return (Date)readProperty(DATE_FIELD19_PROPERTY);
    }

    public void setDateField2(Date dateField2) {
        writeProperty(DATE_FIELD2_PROPERTY, dateField2);
    }
    public Date getDateField2() {
        return (Date)readProperty(DATE_FIELD2_PROPERTY);
    }

    /**
     * dateField20 is the highest date slot. In the text order it sits right after dateField2 and
     * before dateField3.
     */
    public void setDateField20(Date dateField20) {
        writeProperty(DATE_FIELD20_PROPERTY, dateField20);
    }
    public Date getDateField20() {
        return (Date)readProperty(DATE_FIELD20_PROPERTY);
    }

    public void setDateField3(Date dateField3) {
        writeProperty(DATE_FIELD3_PROPERTY, dateField3);
    }
    public Date getDateField3() {
        return (Date)readProperty(DATE_FIELD3_PROPERTY);
    }

    public void setDateField4(Date dateField4) {
        writeProperty(DATE_FIELD4_PROPERTY, dateField4);
    }
    public Date getDateField4() {
        return (Date)readProperty(DATE_FIELD4_PROPERTY);
    }

    public void setDateField5(Date dateField5) {
        writeProperty(DATE_FIELD5_PROPERTY, dateField5);
    }
    public Date getDateField5() {
        return (Date)readProperty(DATE_FIELD5_PROPERTY);
    }

    public void setDateField6(Date dateField6) {
        writeProperty(DATE_FIELD6_PROPERTY, dateField6);
    }
    public Date getDateField6() {
        return (Date)readProperty(DATE_FIELD6_PROPERTY);
    }

    public void setDateField7(Date dateField7) {
        writeProperty(DATE_FIELD7_PROPERTY, dateField7);
    }
    public Date getDateField7() {
        return (Date)readProperty(DATE_FIELD7_PROPERTY);
    }

    public void setDateField8(Date dateField8) {
        writeProperty(DATE_FIELD8_PROPERTY, dateField8);
    }
    public Date getDateField8() {
        return (Date)readProperty(DATE_FIELD8_PROPERTY);
    }

    /**
     * This is the last date slot in the text-ordered run. Like the others, it holds a value only
     * while something writes it.
     */
    public void setDateField9(Date dateField9) {
        writeProperty(DATE_FIELD9_PROPERTY, dateField9);
    }
    public Date getDateField9() {
        return (Date)readProperty(DATE_FIELD9_PROPERTY);
    }

    /**
     * Stores the expression text without parsing it, so a malformed expression is accepted just
     * like a well-formed one.
     */
    public void setExpressionField1(String expressionField1) {
        writeProperty(EXPRESSION_FIELD1_PROPERTY, expressionField1);
    }
    /**
     * Returns the stored text without computing anything. The result is the last value written or
     * fetched, not a fresh evaluation.
     */
    public String getExpressionField1() {
        return (String)readProperty(EXPRESSION_FIELD1_PROPERTY);
    }

    public void setExpressionField10(String expressionField10) {
        writeProperty(EXPRESSION_FIELD10_PROPERTY, expressionField10);
    }
    public String getExpressionField10() {
        return (String)readProperty(EXPRESSION_FIELD10_PROPERTY);
    }

    public void setExpressionField11(String expressionField11) {
        writeProperty(EXPRESSION_FIELD11_PROPERTY, expressionField11);
    }
    public String getExpressionField11() {
        return (String)readProperty(EXPRESSION_FIELD11_PROPERTY);
    }

    public void setExpressionField12(String expressionField12) {
        writeProperty(EXPRESSION_FIELD12_PROPERTY, expressionField12);
    }
    public String getExpressionField12() {
        return (String)readProperty(EXPRESSION_FIELD12_PROPERTY);
    }

    public void setExpressionField13(String expressionField13) {
        writeProperty(EXPRESSION_FIELD13_PROPERTY, expressionField13);
    }
    public String getExpressionField13() {
        return (String)readProperty(EXPRESSION_FIELD13_PROPERTY);
    }

    public void setExpressionField14(String expressionField14) {
        writeProperty(EXPRESSION_FIELD14_PROPERTY, expressionField14);
    }
    public String getExpressionField14() {
        return (String)readProperty(EXPRESSION_FIELD14_PROPERTY);
    }

    public void setExpressionField15(String expressionField15) {
        writeProperty(EXPRESSION_FIELD15_PROPERTY, expressionField15);
    }
    public String getExpressionField15() {
        return (String)readProperty(EXPRESSION_FIELD15_PROPERTY);
    }

    public void setExpressionField16(String expressionField16) {
        writeProperty(EXPRESSION_FIELD16_PROPERTY, expressionField16);
    }
    public String getExpressionField16() {
        return (String)readProperty(EXPRESSION_FIELD16_PROPERTY);
    }

    public void setExpressionField17(String expressionField17) {
        writeProperty(EXPRESSION_FIELD17_PROPERTY, expressionField17);
    }
    public String getExpressionField17() {
        return (String)readProperty(EXPRESSION_FIELD17_PROPERTY);
    }

    public void setExpressionField18(String expressionField18) {
        writeProperty(EXPRESSION_FIELD18_PROPERTY, expressionField18);
    }
    public String getExpressionField18() {
        return (String)readProperty(EXPRESSION_FIELD18_PROPERTY);
    }

    public void setExpressionField19(String expressionField19) {
        writeProperty(EXPRESSION_FIELD19_PROPERTY, expressionField19);
    }
    public String getExpressionField19() {
        return (String)readProperty(EXPRESSION_FIELD19_PROPERTY);
    }

    /**
     * Slot 2 follows slot 19 in this text order, and its accessors work the same way as the rest
     * of the expression group.
     */
    public void setExpressionField2(String expressionField2) {
        writeProperty(EXPRESSION_FIELD2_PROPERTY, expressionField2);
    }
    public String getExpressionField2() {
        return (String)readProperty(EXPRESSION_FIELD2_PROPERTY);
    }

    public void setExpressionField20(String expressionField20) {
        writeProperty(EXPRESSION_FIELD20_PROPERTY, expressionField20);
    }
    public String getExpressionField20() {
        return (String)readProperty(EXPRESSION_FIELD20_PROPERTY);
    }

    public void setExpressionField3(String expressionField3) {
        writeProperty(EXPRESSION_FIELD3_PROPERTY, expressionField3);
    }
    public String getExpressionField3() {
        return (String)readProperty(EXPRESSION_FIELD3_PROPERTY);
    }

    public void setExpressionField4(String expressionField4) {
        writeProperty(EXPRESSION_FIELD4_PROPERTY, expressionField4);
    }
    public String getExpressionField4() {
        return (String)readProperty(EXPRESSION_FIELD4_PROPERTY);
    }

    public void setExpressionField5(String expressionField5) {
        writeProperty(EXPRESSION_FIELD5_PROPERTY, expressionField5);
    }
    public String getExpressionField5() {
        return (String)readProperty(EXPRESSION_FIELD5_PROPERTY);
    }

    public void setExpressionField6(String expressionField6) {
        writeProperty(EXPRESSION_FIELD6_PROPERTY, expressionField6);
    }
    public String getExpressionField6() {
        return (String)readProperty(EXPRESSION_FIELD6_PROPERTY);
    }

    public void setExpressionField7(String expressionField7) {
        writeProperty(EXPRESSION_FIELD7_PROPERTY, expressionField7);
    }
    public String getExpressionField7() {
        return (String)readProperty(EXPRESSION_FIELD7_PROPERTY);
    }

    public void setExpressionField8(String expressionField8) {
        writeProperty(EXPRESSION_FIELD8_PROPERTY, expressionField8);
    }
    public String getExpressionField8() {
        return (String)readProperty(EXPRESSION_FIELD8_PROPERTY);
    }

    /**
     * expressionField9 closes the expression group. Its key string is the only thing that tells it
     * apart from the other expression slots.
     */
    public void setExpressionField9(String expressionField9) {
        writeProperty(EXPRESSION_FIELD9_PROPERTY, expressionField9);
    }
    public String getExpressionField9() {
        return (String)readProperty(EXPRESSION_FIELD9_PROPERTY);
    }

    /**
     * Accepts any String. Setting it does not remove the object from its ObjectContext or from the
     * database; it changes only this one property.
     */
    public void setIsDeleted(String isDeleted) {
        writeProperty(IS_DELETED_PROPERTY, isDeleted);
    }
    /**
     * Returns the delete flag text as stored, or null if the entry holds nothing.
     */
    public String getIsDeleted() {
        return (String)readProperty(IS_DELETED_PROPERTY);
    }

    /**
     * Stores the modifier id as text. Other setters do not update it, so it reflects only what the
     * caller last wrote here.
     */
    public void setLastmodifybyid(String lastmodifybyid) {
        writeProperty(LASTMODIFYBYID_PROPERTY, lastmodifybyid);
    }
    public String getLastmodifybyid() {
        return (String)readProperty(LASTMODIFYBYID_PROPERTY);
    }

    /**
     * Only a call to this setter changes the stamp. No setter in this class sets it to the current
     * time.
     */
    public void setLastmodifydate(Date lastmodifydate) {
        writeProperty(LASTMODIFYDATE_PROPERTY, lastmodifydate);
    }
    /**
     * Returns the modification Date cast to java.util.Date, or null when none is held.
     */
    public Date getLastmodifydate() {
        return (Date)readProperty(LASTMODIFYDATE_PROPERTY);
    }

    /**
     * Like the clob slots, this stores a whole String. The class does no truncation to any column
     * length.
     */
    public void setLongtextField1(String longtextField1) {
        writeProperty(LONGTEXT_FIELD1_PROPERTY, longtextField1);
    }
    /**
     * Returns the stored long text. As with the other String getters, null and empty text stay
     * distinct.
     */
    public String getLongtextField1() {
        return (String)readProperty(LONGTEXT_FIELD1_PROPERTY);
    }

    public void setLongtextField10(String longtextField10) {
        writeProperty(LONGTEXT_FIELD10_PROPERTY, longtextField10);
    }
    public String getLongtextField10() {
        return (String)readProperty(LONGTEXT_FIELD10_PROPERTY);
    }

    public void setLongtextField11(String longtextField11) {
        writeProperty(LONGTEXT_FIELD11_PROPERTY, longtextField11);
    }
    public String getLongtextField11() {
        return (String)readProperty(LONGTEXT_FIELD11_PROPERTY);
    }

    public void setLongtextField12(String longtextField12) {
        writeProperty(LONGTEXT_FIELD12_PROPERTY, longtextField12);
    }
    public String getLongtextField12() {
        return (String)readProperty(LONGTEXT_FIELD12_PROPERTY);
    }

    public void setLongtextField13(String longtextField13) {
        writeProperty(LONGTEXT_FIELD13_PROPERTY, longtextField13);
    }
    public String getLongtextField13() {
        return (String)readProperty(LONGTEXT_FIELD13_PROPERTY);
    }

    public void setLongtextField14(String longtextField14) {
        writeProperty(LONGTEXT_FIELD14_PROPERTY, longtextField14);
    }
    public String getLongtextField14() {
        return (String)readProperty(LONGTEXT_FIELD14_PROPERTY);
    }

    public void setLongtextField15(String longtextField15) {
        writeProperty(LONGTEXT_FIELD15_PROPERTY, longtextField15);
    }
    public String getLongtextField15() {
        return (String)readProperty(LONGTEXT_FIELD15_PROPERTY);
    }

    public void setLongtextField16(String longtextField16) {
        writeProperty(LONGTEXT_FIELD16_PROPERTY, longtextField16);
    }
    public String getLongtextField16() {
        return (String)readProperty(LONGTEXT_FIELD16_PROPERTY);
    }

    public void setLongtextField17(String longtextField17) {
        writeProperty(LONGTEXT_FIELD17_PROPERTY, longtextField17);
    }
    public String getLongtextField17() {
        return (String)readProperty(LONGTEXT_FIELD17_PROPERTY);
    }

    public void setLongtextField18(String longtextField18) {
        writeProperty(LONGTEXT_FIELD18_PROPERTY, longtextField18);
    }
    public String getLongtextField18() {
        return (String)readProperty(LONGTEXT_FIELD18_PROPERTY);
    }

    public void setLongtextField19(String longtextField19) {
        writeProperty(LONGTEXT_FIELD19_PROPERTY, longtextField19);
    }
    public String getLongtextField19() {
        return (String)readProperty(LONGTEXT_FIELD19_PROPERTY);
    }

    /**
     * In the text order, longtextField2 follows longtextField19 and comes before longtextField20,
     * the last slot of this first run.
     */
    public void setLongtextField2(String longtextField2) {
        writeProperty(LONGTEXT_FIELD2_PROPERTY, longtextField2);
    }
    public String getLongtextField2() {
        return (String)readProperty(LONGTEXT_FIELD2_PROPERTY);
    }

    public void setLongtextField20(String longtextField20) {
        writeProperty(LONGTEXT_FIELD20_PROPERTY, longtextField20);
    }
    public String getLongtextField20() {
        return (String)readProperty(LONGTEXT_FIELD20_PROPERTY);
    }

    public void setLongtextField3(String longtextField3) {
        writeProperty(LONGTEXT_FIELD3_PROPERTY, longtextField3);
    }
    public String getLongtextField3() {
        return (String)readProperty(LONGTEXT_FIELD3_PROPERTY);
    }

    public void setLongtextField4(String longtextField4) {
        writeProperty(LONGTEXT_FIELD4_PROPERTY, longtextField4);
    }
    public String getLongtextField4() {
        return (String)readProperty(LONGTEXT_FIELD4_PROPERTY);
    }

    public void setLongtextField5(String longtextField5) {
        writeProperty(LONGTEXT_FIELD5_PROPERTY, longtextField5);
    }
    public String getLongtextField5() {
        return (String)readProperty(LONGTEXT_FIELD5_PROPERTY);
    }

    public void setLongtextField6(String longtextField6) {
        writeProperty(LONGTEXT_FIELD6_PROPERTY, longtextField6);
    }
    public String getLongtextField6() {
        return (String)readProperty(LONGTEXT_FIELD6_PROPERTY);
    }

    public void setLongtextField7(String longtextField7) {
        writeProperty(LONGTEXT_FIELD7_PROPERTY, longtextField7);
    }
    public String getLongtextField7() {
        return (String)readProperty(LONGTEXT_FIELD7_PROPERTY);
    }

    public void setLongtextField8(String longtextField8) {
        writeProperty(LONGTEXT_FIELD8_PROPERTY, longtextField8);
    }
    public String getLongtextField8() {
        return (String)readProperty(LONGTEXT_FIELD8_PROPERTY);
    }

    /**
     * longtextField9 ends the text-sorted long-text run. Slots 21 to 30 appear after the lookup
     * accessors.
     */
    public void setLongtextField9(String longtextField9) {
        writeProperty(LONGTEXT_FIELD9_PROPERTY, longtextField9);
    }
    public String getLongtextField9() {
        return (String)readProperty(LONGTEXT_FIELD9_PROPERTY);
    }

    /**
     * Stores the lookup value as text. No check is made that it matches an existing record, and
     * null is accepted.
     */
    public void setLookupField1(String lookupField1) {
        writeProperty(LOOKUP_FIELD1_PROPERTY, lookupField1);
    }
    /**
     * Returns the lookup text itself, not a resolved object, so a caller that needs the referenced
     * record must fetch it separately.
     */
    public String getLookupField1() {
        return (String)readProperty(LOOKUP_FIELD1_PROPERTY);
    }

    public void setLookupField10(String lookupField10) {
        writeProperty(LOOKUP_FIELD10_PROPERTY, lookupField10);
    }
    public String getLookupField10() {
        return (String)readProperty(LOOKUP_FIELD10_PROPERTY);
    }

    public void setLookupField11(String lookupField11) {
        writeProperty(LOOKUP_FIELD11_PROPERTY, lookupField11);
    }
    public String getLookupField11() {
        return (String)readProperty(LOOKUP_FIELD11_PROPERTY);
    }

    public void setLookupField12(String lookupField12) {
        writeProperty(LOOKUP_FIELD12_PROPERTY, lookupField12);
    }
    public String getLookupField12() {
        return (String)readProperty(LOOKUP_FIELD12_PROPERTY);
    }

    public void setLookupField13(String lookupField13) {
        writeProperty(LOOKUP_FIELD13_PROPERTY, lookupField13);
    }
    public String getLookupField13() {
        return (String)readProperty(LOOKUP_FIELD13_PROPERTY);
    }

    public void setLookupField14(String lookupField14) {
        writeProperty(LOOKUP_FIELD14_PROPERTY, lookupField14);
    }
    public String getLookupField14() {
        return (String)readProperty(LOOKUP_FIELD14_PROPERTY);
    }

    public void setLookupField15(String lookupField15) {
        writeProperty(LOOKUP_FIELD15_PROPERTY, lookupField15);
    }
    public String getLookupField15() {
        return (String)readProperty(LOOKUP_FIELD15_PROPERTY);
    }

    public void setLookupField16(String lookupField16) {
        writeProperty(LOOKUP_FIELD16_PROPERTY, lookupField16);
    }
    public String getLookupField16() {
        return (String)readProperty(LOOKUP_FIELD16_PROPERTY);
    }

    public void setLookupField17(String lookupField17) {
        writeProperty(LOOKUP_FIELD17_PROPERTY, lookupField17);
    }
    public String getLookupField17() {
        return (String)readProperty(LOOKUP_FIELD17_PROPERTY);
    }

    public void setLookupField18(String lookupField18) {
        writeProperty(LOOKUP_FIELD18_PROPERTY, lookupField18);
    }
    public String getLookupField18() {
        return (String)readProperty(LOOKUP_FIELD18_PROPERTY);
    }

    public void setLookupField19(String lookupField19) {
        writeProperty(LOOKUP_FIELD19_PROPERTY, lookupField19);
    }
    public String getLookupField19() {
        return (String)readProperty(LOOKUP_FIELD19_PROPERTY);
    }

    public void setLookupField2(String lookupField2) {
        writeProperty(LOOKUP_FIELD2_PROPERTY, lookupField2);
    }
    public String getLookupField2() {
        return (String)readProperty(LOOKUP_FIELD2_PROPERTY);
    }

    public void setLookupField20(String lookupField20) {
        writeProperty(LOOKUP_FIELD20_PROPERTY, lookupField20);
    }
    public String getLookupField20() {
        return (String)readProperty(LOOKUP_FIELD20_PROPERTY);
    }

    /**
     * lookupField21 to lookupField25 fit into the text order here, after lookupField20, because
     * '21' to '25' sort after '20' and before '3'.
     */
    public void setLookupField21(String lookupField21) {
        writeProperty(LOOKUP_FIELD21_PROPERTY, lookupField21);
    }
    public String getLookupField21() {
        return (String)readProperty(LOOKUP_FIELD21_PROPERTY);
    }

    public void setLookupField22(String lookupField22) {
        writeProperty(LOOKUP_FIELD22_PROPERTY, lookupField22);
    }
    public String getLookupField22() {
        return (String)readProperty(LOOKUP_FIELD22_PROPERTY);
    }

    public void setLookupField23(String lookupField23) {
        writeProperty(LOOKUP_FIELD23_PROPERTY, lookupField23);
    }
    public String getLookupField23() {
        return (String)readProperty(LOOKUP_FIELD23_PROPERTY);
    }

    public void setLookupField24(String lookupField24) {
        writeProperty(LOOKUP_FIELD24_PROPERTY, lookupField24);
    }
    public String getLookupField24() {
        return (String)readProperty(LOOKUP_FIELD24_PROPERTY);
    }

    /**
     * This is the highest lookup slot. Its key, 'lookupField25', sorts before 'lookupField3'
     * because '2' is less than '3' at the first character that differs.
     */
    public void setLookupField25(String lookupField25) {
        writeProperty(LOOKUP_FIELD25_PROPERTY, lookupField25);
    }
    public String getLookupField25() {
        return (String)readProperty(LOOKUP_FIELD25_PROPERTY);
    }

    /**
     * The long-text accessors for slots 21 to 30 sit here, between lookupField25 and lookupField3,
     * following their appended constants. They behave exactly like slots 1 to 20.
     */
    public void setLongtextField21(String longtextField21) {
        writeProperty(LONGTEXT_FIELD21_PROPERTY, longtextField21);
    }
    public String getLongtextField21() {
        return (String)readProperty(LONGTEXT_FIELD21_PROPERTY);
    }

    public void setLongtextField22(String longtextField22) {
        writeProperty(LONGTEXT_FIELD22_PROPERTY, longtextField22);
    }
    public String getLongtextField22() {
        return (String)readProperty(LONGTEXT_FIELD22_PROPERTY);
    }

    public void setLongtextField23(String longtextField23) {
        writeProperty(LONGTEXT_FIELD23_PROPERTY, longtextField23);
    }
    public String getLongtextField23() {
        return (String)readProperty(LONGTEXT_FIELD23_PROPERTY);
    }

    /**
     * Slot 24 starts the run whose constants carry a different trailing note. The accessor itself
     * is unchanged.
     */
    public void setLongtextField24(String longtextField24) {
        writeProperty(LONGTEXT_FIELD24_PROPERTY, longtextField24);
    }
    public String getLongtextField24() {
        return (String)readProperty(LONGTEXT_FIELD24_PROPERTY);
    }

    public void setLongtextField25(String longtextField25) {
        writeProperty(LONGTEXT_FIELD25_PROPERTY, longtextField25);
    }
    public String getLongtextField25() {
        return (String)readProperty(LONGTEXT_FIELD25_PROPERTY);
    }

    public void setLongtextField26(String longtextField26) {
        writeProperty(LONGTEXT_FIELD26_PROPERTY, longtextField26);
    }
    public String getLongtextField26() {
        return (String)readProperty(LONGTEXT_FIELD26_PROPERTY);
    }

    public void setLongtextField27(String longtextField27) {
        writeProperty(LONGTEXT_FIELD27_PROPERTY, longtextField27);
    }
    public String getLongtextField27() {
        return (String)readProperty(LONGTEXT_FIELD27_PROPERTY);
    }

    public void setLongtextField28(String longtextField28) {
        writeProperty(LONGTEXT_FIELD28_PROPERTY, longtextField28);
    }
    public String getLongtextField28() {
        return (String)readProperty(LONGTEXT_FIELD28_PROPERTY);
    }

    public void setLongtextField29(String longtextField29) {
        writeProperty(LONGTEXT_FIELD29_PROPERTY, longtextField29);
    }
    public String getLongtextField29() {
        return (String)readProperty(LONGTEXT_FIELD29_PROPERTY);
    }

    /**
     * longtextField30 is the highest long-text slot, and its get/set pair is the last of the
     * appended run.
     */
    public void setLongtextField30(String longtextField30) {
        writeProperty(LONGTEXT_FIELD30_PROPERTY, longtextField30);
    }
    public String getLongtextField30() {
        return (String)readProperty(LONGTEXT_FIELD30_PROPERTY);
    }

    /**
     * The lookup accessors resume here with slots 3 to 9, after the appended long-text accessors
     * broke the sequence.
     */
    public void setLookupField3(String lookupField3) {
        writeProperty(LOOKUP_FIELD3_PROPERTY, lookupField3);
    }
    public String getLookupField3() {
        return (String)readProperty(LOOKUP_FIELD3_PROPERTY);
    }

    public void setLookupField4(String lookupField4) {
        writeProperty(LOOKUP_FIELD4_PROPERTY, lookupField4);
    }
    public String getLookupField4() {
        return (String)readProperty(LOOKUP_FIELD4_PROPERTY);
    }

    public void setLookupField5(String lookupField5) {
        writeProperty(LOOKUP_FIELD5_PROPERTY, lookupField5);
    }
    public String getLookupField5() {
        return (String)readProperty(LOOKUP_FIELD5_PROPERTY);
    }

    public void setLookupField6(String lookupField6) {
        writeProperty(LOOKUP_FIELD6_PROPERTY, lookupField6);
    }
    public String getLookupField6() {
        return (String)readProperty(LOOKUP_FIELD6_PROPERTY);
    }

    public void setLookupField7(String lookupField7) {
        writeProperty(LOOKUP_FIELD7_PROPERTY, lookupField7);
    }
    public String getLookupField7() {
        return (String)readProperty(LOOKUP_FIELD7_PROPERTY);
    }

    public void setLookupField8(String lookupField8) {
        writeProperty(LOOKUP_FIELD8_PROPERTY, lookupField8);
    }
    public String getLookupField8() {
        return (String)readProperty(LOOKUP_FIELD8_PROPERTY);
    }

    /**
     * lookupField9 ends the lookup group. It is last in text order because '9' sorts after every
     * other first digit used.
     */
    public void setLookupField9(String lookupField9) {
        writeProperty(LOOKUP_FIELD9_PROPERTY, lookupField9);
    }
    public String getLookupField9() {
        return (String)readProperty(LOOKUP_FIELD9_PROPERTY);
    }

    /**
     * Stores the name as given. Empty, duplicate or null names are all accepted, because no
     * presence or uniqueness check happens here.
     */
    public void setName(String name) {
        writeProperty(NAME_PROPERTY, name);
    }
    /**
     * Returns the name text cast to String, which may be null when no name is held.
     */
    public String getName() {
        return (String)readProperty(NAME_PROPERTY);
    }

    /**
     * Stores the owner id as text. Nothing here checks that it refers to an existing owner or
     * restricts who may change it.
     */
    public void setOwnerid(String ownerid) {
        writeProperty(OWNERID_PROPERTY, ownerid);
    }
    public String getOwnerid() {
        return (String)readProperty(OWNERID_PROPERTY);
    }

    /**
     * Stores the record type text. No behaviour in this class changes with it, and every slot
     * stays readable and writable whatever type is written.
     */
    public void setRecordtype(String recordtype) {
        writeProperty(RECORDTYPE_PROPERTY, recordtype);
    }
    /**
     * Returns the record type text as stored. Callers that act on it must compare the String
     * themselves.
     */
    public String getRecordtype() {
        return (String)readProperty(RECORDTYPE_PROPERTY);
    }

    /**
     * Stores strField1. Like every String setter here, it passes the value on as is, with no
     * trimming or length limit.
     */
    public void setStrField1(String strField1) {
        writeProperty(STR_FIELD1_PROPERTY, strField1);
    }
    /**
     * Returns strField1 cast to String. A non-String value in that entry, for example one put into
     * the map through getValues, would make the cast throw ClassCastException.
     */
    public String getStrField1() {
        return (String)readProperty(STR_FIELD1_PROPERTY);
    }

    public void setStrField10(String strField10) {
        writeProperty(STR_FIELD10_PROPERTY, strField10);
    }
    public String getStrField10() {
        return (String)readProperty(STR_FIELD10_PROPERTY);
    }

    /**
     * strField100's accessors sit between strField10 and strField11 for the text-order reason
     * given at its constant.
     */
    public void setStrField100(String strField100) {
        writeProperty(STR_FIELD100_PROPERTY, strField100);
    }
    public String getStrField100() {
        return (String)readProperty(STR_FIELD100_PROPERTY);
    }

    public void setStrField11(String strField11) {
        writeProperty(STR_FIELD11_PROPERTY, strField11);
    }
    public String getStrField11() {
        return (String)readProperty(STR_FIELD11_PROPERTY);
    }

    public void setStrField12(String strField12) {
        writeProperty(STR_FIELD12_PROPERTY, strField12);
    }
    public String getStrField12() {
        return (String)readProperty(STR_FIELD12_PROPERTY);
    }

    public void setStrField13(String strField13) {
        writeProperty(STR_FIELD13_PROPERTY, strField13);
    }
    public String getStrField13() {
        return (String)readProperty(STR_FIELD13_PROPERTY);
    }

    public void setStrField14(String strField14) {
        writeProperty(STR_FIELD14_PROPERTY, strField14);
    }
    public String getStrField14() {
        return (String)readProperty(STR_FIELD14_PROPERTY);
    }

    public void setStrField15(String strField15) {
        writeProperty(STR_FIELD15_PROPERTY, strField15);
    }
    public String getStrField15() {
        return (String)readProperty(STR_FIELD15_PROPERTY);
    }

    public void setStrField16(String strField16) {
        writeProperty(STR_FIELD16_PROPERTY, strField16);
    }
    public String getStrField16() {
        return (String)readProperty(STR_FIELD16_PROPERTY);
    }

    public void setStrField17(String strField17) {
        writeProperty(STR_FIELD17_PROPERTY, strField17);
    }
    public String getStrField17() {
        return (String)readProperty(STR_FIELD17_PROPERTY);
    }

    public void setStrField18(String strField18) {
        writeProperty(STR_FIELD18_PROPERTY, strField18);
    }
    public String getStrField18() {
        return (String)readProperty(STR_FIELD18_PROPERTY);
    }

    public void setStrField19(String strField19) {
        writeProperty(STR_FIELD19_PROPERTY, strField19);
    }
    public String getStrField19() {
        return (String)readProperty(STR_FIELD19_PROPERTY);
    }

    /**
     * strField2 comes only after strField19, since '2' sorts after every key whose first digit is
     * '1'.
     */
    public void setStrField2(String strField2) {
        writeProperty(STR_FIELD2_PROPERTY, strField2);
    }
    public String getStrField2() {
        return (String)readProperty(STR_FIELD2_PROPERTY);
    }

    public void setStrField20(String strField20) {
        writeProperty(STR_FIELD20_PROPERTY, strField20);
    }
    public String getStrField20() {
        return (String)readProperty(STR_FIELD20_PROPERTY);
    }

    public void setStrField21(String strField21) {
        writeProperty(STR_FIELD21_PROPERTY, strField21);
    }
    public String getStrField21() {
        return (String)readProperty(STR_FIELD21_PROPERTY);
    }

    public void setStrField22(String strField22) {
        writeProperty(STR_FIELD22_PROPERTY, strField22);
    }
    public String getStrField22() {
        return (String)readProperty(STR_FIELD22_PROPERTY);
    }

    public void setStrField23(String strField23) {
        writeProperty(STR_FIELD23_PROPERTY, strField23);
    }
    public String getStrField23() {
        return (String)readProperty(STR_FIELD23_PROPERTY);
    }

    public void setStrField24(String strField24) {
        writeProperty(STR_FIELD24_PROPERTY, strField24);
    }
    public String getStrField24() {
        return (String)readProperty(STR_FIELD24_PROPERTY);
    }

    public void setStrField25(String strField25) {
        writeProperty(STR_FIELD25_PROPERTY, strField25);
    }
    public String getStrField25() {
        return (String)readProperty(STR_FIELD25_PROPERTY);
    }

    public void setStrField26(String strField26) {
        writeProperty(STR_FIELD26_PROPERTY, strField26);
    }
    public String getStrField26() {
        return (String)readProperty(STR_FIELD26_PROPERTY);
    }

    public void setStrField27(String strField27) {
        writeProperty(STR_FIELD27_PROPERTY, strField27);
    }
    public String getStrField27() {
        return (String)readProperty(STR_FIELD27_PROPERTY);
    }

    public void setStrField28(String strField28) {
        writeProperty(STR_FIELD28_PROPERTY, strField28);
    }
    public String getStrField28() {
        return (String)readProperty(STR_FIELD28_PROPERTY);
    }

    public void setStrField29(String strField29) {
        writeProperty(STR_FIELD29_PROPERTY, strField29);
    }
    public String getStrField29() {
        return (String)readProperty(STR_FIELD29_PROPERTY);
    }

    /**
     * Each str slot has its own key, so writing strField3 never changes strField30 to strField39,
     * despite the shared leading digit.
     */
    public void setStrField3(String strField3) {
        writeProperty(STR_FIELD3_PROPERTY, strField3);
    }
    public String getStrField3() {
        return (String)readProperty(STR_FIELD3_PROPERTY);
    }

    public void setStrField30(String strField30) {
        writeProperty(STR_FIELD30_PROPERTY, strField30);
    }
    public String getStrField30() {
        return (String)readProperty(STR_FIELD30_PROPERTY);
    }

    public void setStrField31(String strField31) {
        writeProperty(STR_FIELD31_PROPERTY, strField31);
    }
    public String getStrField31() {
        return (String)readProperty(STR_FIELD31_PROPERTY);
    }

    public void setStrField32(String strField32) {
        writeProperty(STR_FIELD32_PROPERTY, strField32);
    }
    public String getStrField32() {
        return (String)readProperty(STR_FIELD32_PROPERTY);
    }

    public void setStrField33(String strField33) {
        writeProperty(STR_FIELD33_PROPERTY, strField33);
    }
    public String getStrField33() {
        return (String)readProperty(STR_FIELD33_PROPERTY);
    }

    public void setStrField34(String strField34) {
        writeProperty(STR_FIELD34_PROPERTY, strField34);
    }
    public String getStrField34() {
        return (String)readProperty(STR_FIELD34_PROPERTY);
    }

    public void setStrField35(String strField35) {
        writeProperty(STR_FIELD35_PROPERTY, strField35);
    }
    public String getStrField35() {
        return (String)readProperty(STR_FIELD35_PROPERTY);
    }

    public void setStrField36(String strField36) {
        writeProperty(STR_FIELD36_PROPERTY, strField36);
    }
    public String getStrField36() {
        return (String)readProperty(STR_FIELD36_PROPERTY);
    }

    public void setStrField37(String strField37) {
        writeProperty(STR_FIELD37_PROPERTY, strField37);
    }
    public String getStrField37() {
        return (String)readProperty(STR_FIELD37_PROPERTY);
    }

    public void setStrField38(String strField38) {
        writeProperty(STR_FIELD38_PROPERTY, strField38);
    }
    public String getStrField38() {
        return (String)readProperty(STR_FIELD38_PROPERTY);
    }

    public void setStrField39(String strField39) {
        writeProperty(STR_FIELD39_PROPERTY, strField39);
    }
    public String getStrField39() {
        return (String)readProperty(STR_FIELD39_PROPERTY);
    }

    /**
     * strField4 starts its text-ordered block, which continues with strField40 to strField49.
     */
    public void setStrField4(String strField4) {
        writeProperty(STR_FIELD4_PROPERTY, strField4);
    }
    public String getStrField4() {
        return (String)readProperty(STR_FIELD4_PROPERTY);
    }

    public void setStrField40(String strField40) {
        writeProperty(STR_FIELD40_PROPERTY, strField40);
    }
    public String getStrField40() {
        return (String)readProperty(STR_FIELD40_PROPERTY);
    }

    public void setStrField41(String strField41) {
        writeProperty(STR_FIELD41_PROPERTY, strField41);
    }
    public String getStrField41() {
        return (String)readProperty(STR_FIELD41_PROPERTY);
    }

    public void setStrField42(String strField42) {
        writeProperty(STR_FIELD42_PROPERTY, strField42);
    }
    public String getStrField42() {
        return (String)readProperty(STR_FIELD42_PROPERTY);
    }

    public void setStrField43(String strField43) {
        writeProperty(STR_FIELD43_PROPERTY, strField43);
    }
    public String getStrField43() {
        return (String)readProperty(STR_FIELD43_PROPERTY);
    }

    public void setStrField44(String strField44) {
        writeProperty(STR_FIELD44_PROPERTY, strField44);
    }
    public String getStrField44() {
        return (String)readProperty(STR_FIELD44_PROPERTY);
    }

    public void setStrField45(String strField45) {
        writeProperty(STR_FIELD45_PROPERTY, strField45);
    }
    public String getStrField45() {
        return (String)readProperty(STR_FIELD45_PROPERTY);
    }

    public void setStrField46(String strField46) {
        writeProperty(STR_FIELD46_PROPERTY, strField46);
    }
    public String getStrField46() {
        return (String)readProperty(STR_FIELD46_PROPERTY);
    }

    public void setStrField47(String strField47) {
        writeProperty(STR_FIELD47_PROPERTY, strField47);
    }
    public String getStrField47() {
        return (String)readProperty(STR_FIELD47_PROPERTY);
    }

    public void setStrField48(String strField48) {
        writeProperty(STR_FIELD48_PROPERTY, strField48);
    }
    public String getStrField48() {
        return (String)readProperty(STR_FIELD48_PROPERTY);
    }

    public void setStrField49(String strField49) {
        writeProperty(STR_FIELD49_PROPERTY, strField49);
    }
    public String getStrField49() {
        return (String)readProperty(STR_FIELD49_PROPERTY);
    }

    public void setStrField5(String strField5) {
        writeProperty(STR_FIELD5_PROPERTY, strField5);
    }
    public String getStrField5() {
        return (String)readProperty(STR_FIELD5_PROPERTY);
    }

    public void setStrField50(String strField50) {
        writeProperty(STR_FIELD50_PROPERTY, strField50);
    }
    public String getStrField50() {
        return (String)readProperty(STR_FIELD50_PROPERTY);
    }

    public void setStrField51(String strField51) {
        writeProperty(STR_FIELD51_PROPERTY, strField51);
    }
    public String getStrField51() {
        return (String)readProperty(STR_FIELD51_PROPERTY);
    }

    public void setStrField52(String strField52) {
        writeProperty(STR_FIELD52_PROPERTY, strField52);
    }
    public String getStrField52() {
        return (String)readProperty(STR_FIELD52_PROPERTY);
    }

    public void setStrField53(String strField53) {
        writeProperty(STR_FIELD53_PROPERTY, strField53);
    }
    public String getStrField53() {
        return (String)readProperty(STR_FIELD53_PROPERTY);
    }

    public void setStrField54(String strField54) {
        writeProperty(STR_FIELD54_PROPERTY, strField54);
    }
    public String getStrField54() {
        return (String)readProperty(STR_FIELD54_PROPERTY);
    }

    public void setStrField55(String strField55) {
        writeProperty(STR_FIELD55_PROPERTY, strField55);
    }
    public String getStrField55() {
        return (String)readProperty(STR_FIELD55_PROPERTY);
    }

    public void setStrField56(String strField56) {
        writeProperty(STR_FIELD56_PROPERTY, strField56);
    }
    public String getStrField56() {
        return (String)readProperty(STR_FIELD56_PROPERTY);
    }

    public void setStrField57(String strField57) {
        writeProperty(STR_FIELD57_PROPERTY, strField57);
    }
    public String getStrField57() {
        return (String)readProperty(STR_FIELD57_PROPERTY);
    }

    public void setStrField58(String strField58) {
        writeProperty(STR_FIELD58_PROPERTY, strField58);
    }
    public String getStrField58() {
        return (String)readProperty(STR_FIELD58_PROPERTY);
    }

    public void setStrField59(String strField59) {
        writeProperty(STR_FIELD59_PROPERTY, strField59);
    }
    public String getStrField59() {
        return (String)readProperty(STR_FIELD59_PROPERTY);
    }

    /**
     * The str accessors keep the constants' text order, so strField6 appears here just ahead of
     * strField60.
     */
    public void setStrField6(String strField6) {
        writeProperty(STR_FIELD6_PROPERTY, strField6);
    }
    public String getStrField6() {
        return (String)readProperty(STR_FIELD6_PROPERTY);
    }

    public void setStrField60(String strField60) {
        writeProperty(STR_FIELD60_PROPERTY, strField60);
    }
    public String getStrField60() {
        return (String)readProperty(STR_FIELD60_PROPERTY);
    }

    public void setStrField61(String strField61) {
        writeProperty(STR_FIELD61_PROPERTY, strField61);
    }
    public String getStrField61() {
        return (String)readProperty(STR_FIELD61_PROPERTY);
    }

    public void setStrField62(String strField62) {
        writeProperty(STR_FIELD62_PROPERTY, strField62);
    }
    public String getStrField62() {
        return (String)readProperty(STR_FIELD62_PROPERTY);
    }

    public void setStrField63(String strField63) {
        writeProperty(STR_FIELD63_PROPERTY, strField63);
    }
    public String getStrField63() {
        return (String)readProperty(STR_FIELD63_PROPERTY);
    }

    public void setStrField64(String strField64) {
        writeProperty(STR_FIELD64_PROPERTY, strField64);
    }
    public String getStrField64() {
        return (String)readProperty(STR_FIELD64_PROPERTY);
    }

    public void setStrField65(String strField65) {
        writeProperty(STR_FIELD65_PROPERTY, strField65);
    }
    public String getStrField65() {
        return (String)readProperty(STR_FIELD65_PROPERTY);
    }

    public void setStrField66(String strField66) {
        writeProperty(STR_FIELD66_PROPERTY, strField66);
    }
    public String getStrField66() {
        return (String)readProperty(STR_FIELD66_PROPERTY);
    }

    public void setStrField67(String strField67) {
        writeProperty(STR_FIELD67_PROPERTY, strField67);
    }
    public String getStrField67() {
        return (String)readProperty(STR_FIELD67_PROPERTY);
    }

    public void setStrField68(String strField68) {
        writeProperty(STR_FIELD68_PROPERTY, strField68);
    }
    public String getStrField68() {
        return (String)readProperty(STR_FIELD68_PROPERTY);
    }

    public void setStrField69(String strField69) {
        writeProperty(STR_FIELD69_PROPERTY, strField69);
    }
    public String getStrField69() {
        return (String)readProperty(STR_FIELD69_PROPERTY);
    }

    public void setStrField7(String strField7) {
        writeProperty(STR_FIELD7_PROPERTY, strField7);
    }
    public String getStrField7() {
        return (String)readProperty(STR_FIELD7_PROPERTY);
    }

    public void setStrField70(String strField70) {
        writeProperty(STR_FIELD70_PROPERTY, strField70);
    }
    public String getStrField70() {
        return (String)readProperty(STR_FIELD70_PROPERTY);
    }

    public void setStrField71(String strField71) {
        writeProperty(STR_FIELD71_PROPERTY, strField71);
    }
    public String getStrField71() {
        return (String)readProperty(STR_FIELD71_PROPERTY);
    }

    public void setStrField72(String strField72) {
        writeProperty(STR_FIELD72_PROPERTY, strField72);
    }
    public String getStrField72() {
        return (String)readProperty(STR_FIELD72_PROPERTY);
    }

    public void setStrField73(String strField73) {
        writeProperty(STR_FIELD73_PROPERTY, strField73);
    }
    public String getStrField73() {
        return (String)readProperty(STR_FIELD73_PROPERTY);
    }

    public void setStrField74(String strField74) {
        writeProperty(STR_FIELD74_PROPERTY, strField74);
    }
    public String getStrField74() {
        return (String)readProperty(STR_FIELD74_PROPERTY);
    }

    public void setStrField75(String strField75) {
        writeProperty(STR_FIELD75_PROPERTY, strField75);
    }
    public String getStrField75() {
        return (String)readProperty(STR_FIELD75_PROPERTY);
    }

    public void setStrField76(String strField76) {
        writeProperty(STR_FIELD76_PROPERTY, strField76);
    }
    public String getStrField76() {
        return (String)readProperty(STR_FIELD76_PROPERTY);
    }

    public void setStrField77(String strField77) {
        writeProperty(STR_FIELD77_PROPERTY, strField77);
    }
    public String getStrField77() {
        return (String)readProperty(STR_FIELD77_PROPERTY);
    }

    public void setStrField78(String strField78) {
        writeProperty(STR_FIELD78_PROPERTY, strField78);
    }
    public String getStrField78() {
        return (String)readProperty(STR_FIELD78_PROPERTY);
    }

    public void setStrField79(String strField79) {
        writeProperty(STR_FIELD79_PROPERTY, strField79);
    }
    public String getStrField79() {
        return (String)readProperty(STR_FIELD79_PROPERTY);
    }

    public void setStrField8(String strField8) {
        writeProperty(STR_FIELD8_PROPERTY, strField8);
    }
    public String getStrField8() {
        return (String)readProperty(STR_FIELD8_PROPERTY);
    }

    public void setStrField80(String strField80) {
        writeProperty(STR_FIELD80_PROPERTY, strField80);
    }
    public String getStrField80() {
        return (String)readProperty(STR_FIELD80_PROPERTY);
    }

    public void setStrField81(String strField81) {
        writeProperty(STR_FIELD81_PROPERTY, strField81);
    }
    public String getStrField81() {
        return (String)readProperty(STR_FIELD81_PROPERTY);
    }

    public void setStrField82(String strField82) {
        writeProperty(STR_FIELD82_PROPERTY, strField82);
    }
    public String getStrField82() {
        return (String)readProperty(STR_FIELD82_PROPERTY);
    }

    public void setStrField83(String strField83) {
        writeProperty(STR_FIELD83_PROPERTY, strField83);
    }
    public String getStrField83() {
        return (String)readProperty(STR_FIELD83_PROPERTY);
    }

    public void setStrField84(String strField84) {
        writeProperty(STR_FIELD84_PROPERTY, strField84);
    }
    public String getStrField84() {
        return (String)readProperty(STR_FIELD84_PROPERTY);
    }

    public void setStrField85(String strField85) {
        writeProperty(STR_FIELD85_PROPERTY, strField85);
    }
    public String getStrField85() {
        return (String)readProperty(STR_FIELD85_PROPERTY);
    }

    public void setStrField86(String strField86) {
        writeProperty(STR_FIELD86_PROPERTY, strField86);
    }
    public String getStrField86() {
        return (String)readProperty(STR_FIELD86_PROPERTY);
    }

    public void setStrField87(String strField87) {
        writeProperty(STR_FIELD87_PROPERTY, strField87);
    }
    public String getStrField87() {
        return (String)readProperty(STR_FIELD87_PROPERTY);
    }

    public void setStrField88(String strField88) {
        writeProperty(STR_FIELD88_PROPERTY, strField88);
    }
    public String getStrField88() {
        return (String)readProperty(STR_FIELD88_PROPERTY);
    }

    public void setStrField89(String strField89) {
        writeProperty(STR_FIELD89_PROPERTY, strField89);
    }
    public String getStrField89() {
        return (String)readProperty(STR_FIELD89_PROPERTY);
    }

    /**
     * strField9 leads the last text-ordered block, which runs to strField99.
     */
    public void setStrField9(String strField9) {
        writeProperty(STR_FIELD9_PROPERTY, strField9);
    }
    public String getStrField9() {
        return (String)readProperty(STR_FIELD9_PROPERTY);
    }

    public void setStrField90(String strField90) {
        writeProperty(STR_FIELD90_PROPERTY, strField90);
    }
    public String getStrField90() {
        return (String)readProperty(STR_FIELD90_PROPERTY);
    }

    public void setStrField91(String strField91) {
        writeProperty(STR_FIELD91_PROPERTY, strField91);
    }
    public String getStrField91() {
        return (String)readProperty(STR_FIELD91_PROPERTY);
    }

    public void setStrField92(String strField92) {
        writeProperty(STR_FIELD92_PROPERTY, strField92);
    }
    public String getStrField92() {
        return (String)readProperty(STR_FIELD92_PROPERTY);
    }

    public void setStrField93(String strField93) {
        writeProperty(STR_FIELD93_PROPERTY, strField93);
    }
    public String getStrField93() {
        return (String)readProperty(STR_FIELD93_PROPERTY);
    }

    public void setStrField94(String strField94) {
        writeProperty(STR_FIELD94_PROPERTY, strField94);
    }
    public String getStrField94() {
        return (String)readProperty(STR_FIELD94_PROPERTY);
    }

    public void setStrField95(String strField95) {
        writeProperty(STR_FIELD95_PROPERTY, strField95);
    }
    public String getStrField95() {
        return (String)readProperty(STR_FIELD95_PROPERTY);
    }

    public void setStrField96(String strField96) {
        writeProperty(STR_FIELD96_PROPERTY, strField96);
    }
    public String getStrField96() {
        return (String)readProperty(STR_FIELD96_PROPERTY);
    }

    public void setStrField97(String strField97) {
        writeProperty(STR_FIELD97_PROPERTY, strField97);
    }
    public String getStrField97() {
        return (String)readProperty(STR_FIELD97_PROPERTY);
    }

    public void setStrField98(String strField98) {
        writeProperty(STR_FIELD98_PROPERTY, strField98);
    }
    public String getStrField98() {
        return (String)readProperty(STR_FIELD98_PROPERTY);
    }

    /**
     * strField99 ends the text-sorted run of 1 to 100. The appended slots 101 to 150 follow in
     * numeric order.
     */
    public void setStrField99(String strField99) {
        writeProperty(STR_FIELD99_PROPERTY, strField99);
    }
    public String getStrField99() {
        return (String)readProperty(STR_FIELD99_PROPERTY);
    }

    /**
     * The appended str accessors are laid out with a blank line between setter and getter, but
     * each still maps to its own key through writeProperty.
     */
    public void setStrField101(String strField101) {
        writeProperty(STR_FIELD101_PROPERTY, strField101);
    }

    /**
     * The cast is formatted differently here but behaves like the other String getters: null
     * passes through, and any other type throws ClassCastException.
     */
    public String getStrField101() {
        return (String) readProperty(STR_FIELD101_PROPERTY);
    }

    public void setStrField102(String strField102) {
        writeProperty(STR_FIELD102_PROPERTY, strField102);
    }

    public String getStrField102() {
        return (String) readProperty(STR_FIELD102_PROPERTY);
    }

    public void setStrField103(String strField103) {
        writeProperty(STR_FIELD103_PROPERTY, strField103);
    }

    public String getStrField103() {
        return (String) readProperty(STR_FIELD103_PROPERTY);
    }

    public void setStrField104(String strField104) {
        writeProperty(STR_FIELD104_PROPERTY, strField104);
    }

    public String getStrField104() {
        return (String) readProperty(STR_FIELD104_PROPERTY);
    }

    public void setStrField105(String strField105) {
        writeProperty(STR_FIELD105_PROPERTY, strField105);
    }

    public String getStrField105() {
        return (String) readProperty(STR_FIELD105_PROPERTY);
    }

    public void setStrField106(String strField106) {
        writeProperty(STR_FIELD106_PROPERTY, strField106);
    }

    public String getStrField106() {
        return (String) readProperty(STR_FIELD106_PROPERTY);
    }

    public void setStrField107(String strField107) {
        writeProperty(STR_FIELD107_PROPERTY, strField107);
    }

    public String getStrField107() {
        return (String) readProperty(STR_FIELD107_PROPERTY);
    }

    public void setStrField108(String strField108) {
        writeProperty(STR_FIELD108_PROPERTY, strField108);
    }

    public String getStrField108() {
        return (String) readProperty(STR_FIELD108_PROPERTY);
    }

    public void setStrField109(String strField109) {
        writeProperty(STR_FIELD109_PROPERTY, strField109);
    }

    public String getStrField109() {
        return (String) readProperty(STR_FIELD109_PROPERTY);
    }

    public void setStrField110(String strField110) {
        writeProperty(STR_FIELD110_PROPERTY, strField110);
    }

    public String getStrField110() {
        return (String) readProperty(STR_FIELD110_PROPERTY);
    }

    public void setStrField111(String strField111) {
        writeProperty(STR_FIELD111_PROPERTY, strField111);
    }

    public String getStrField111() {
        return (String) readProperty(STR_FIELD111_PROPERTY);
    }

    public void setStrField112(String strField112) {
        writeProperty(STR_FIELD112_PROPERTY, strField112);
    }

    public String getStrField112() {
        return (String) readProperty(STR_FIELD112_PROPERTY);
    }

    public void setStrField113(String strField113) {
        writeProperty(STR_FIELD113_PROPERTY, strField113);
    }

    public String getStrField113() {
        return (String) readProperty(STR_FIELD113_PROPERTY);
    }

    public void setStrField114(String strField114) {
        writeProperty(STR_FIELD114_PROPERTY, strField114);
    }

    public String getStrField114() {
        return (String) readProperty(STR_FIELD114_PROPERTY);
    }

    public void setStrField115(String strField115) {
        writeProperty(STR_FIELD115_PROPERTY, strField115);
    }

    public String getStrField115() {
        return (String) readProperty(STR_FIELD115_PROPERTY);
    }

    public void setStrField116(String strField116) {
        writeProperty(STR_FIELD116_PROPERTY, strField116);
    }

    public String getStrField116() {
        return (String) readProperty(STR_FIELD116_PROPERTY);
    }

    public void setStrField117(String strField117) {
        writeProperty(STR_FIELD117_PROPERTY, strField117);
    }

    public String getStrField117() {
        return (String) readProperty(STR_FIELD117_PROPERTY);
    }

    public void setStrField118(String strField118) {
        writeProperty(STR_FIELD118_PROPERTY, strField118);
    }

    public String getStrField118() {
        return (String) readProperty(STR_FIELD118_PROPERTY);
    }

    public void setStrField119(String strField119) {
        writeProperty(STR_FIELD119_PROPERTY, strField119);
    }

    public String getStrField119() {
        return (String) readProperty(STR_FIELD119_PROPERTY);
    }

    /**
     * strField120 sits in the numerically ordered appended run, so here the position does match
     * the number.
     */
    public void setStrField120(String strField120) {
        writeProperty(STR_FIELD120_PROPERTY, strField120);
    }

    public String getStrField120() {
        return (String) readProperty(STR_FIELD120_PROPERTY);
    }

    public void setStrField121(String strField121) {
        writeProperty(STR_FIELD121_PROPERTY, strField121);
    }

    public String getStrField121() {
        return (String) readProperty(STR_FIELD121_PROPERTY);
    }

    public void setStrField122(String strField122) {
        writeProperty(STR_FIELD122_PROPERTY, strField122);
    }

    public String getStrField122() {
        return (String) readProperty(STR_FIELD122_PROPERTY);
    }

    public void setStrField123(String strField123) {
        writeProperty(STR_FIELD123_PROPERTY, strField123);
    }

    public String getStrField123() {
        return (String) readProperty(STR_FIELD123_PROPERTY);
    }

    public void setStrField124(String strField124) {
        writeProperty(STR_FIELD124_PROPERTY, strField124);
    }

    public String getStrField124() {
        return (String) readProperty(STR_FIELD124_PROPERTY);
    }

    public void setStrField125(String strField125) {
        writeProperty(STR_FIELD125_PROPERTY, strField125);
    }

    public String getStrField125() {
        return (String) readProperty(STR_FIELD125_PROPERTY);
    }

    public void setStrField126(String strField126) {
        writeProperty(STR_FIELD126_PROPERTY, strField126);
    }

    public String getStrField126() {
        return (String) readProperty(STR_FIELD126_PROPERTY);
    }

    public void setStrField127(String strField127) {
        writeProperty(STR_FIELD127_PROPERTY, strField127);
    }

    public String getStrField127() {
        return (String) readProperty(STR_FIELD127_PROPERTY);
    }

    public void setStrField128(String strField128) {
        writeProperty(STR_FIELD128_PROPERTY, strField128);
    }

    public String getStrField128() {
        return (String) readProperty(STR_FIELD128_PROPERTY);
    }

    public void setStrField129(String strField129) {
        writeProperty(STR_FIELD129_PROPERTY, strField129);
    }

    public String getStrField129() {
        return (String) readProperty(STR_FIELD129_PROPERTY);
    }

    public void setStrField130(String strField130) {
        writeProperty(STR_FIELD130_PROPERTY, strField130);
    }

    public String getStrField130() {
        return (String) readProperty(STR_FIELD130_PROPERTY);
    }

    public void setStrField131(String strField131) {
        writeProperty(STR_FIELD131_PROPERTY, strField131);
    }

    public String getStrField131() {
        return (String) readProperty(STR_FIELD131_PROPERTY);
    }

    public void setStrField132(String strField132) {
        writeProperty(STR_FIELD132_PROPERTY, strField132);
    }

    public String getStrField132() {
        return (String) readProperty(STR_FIELD132_PROPERTY);
    }

    public void setStrField133(String strField133) {
        writeProperty(STR_FIELD133_PROPERTY, strField133);
    }

    public String getStrField133() {
        return (String) readProperty(STR_FIELD133_PROPERTY);
    }

    public void setStrField134(String strField134) {
        writeProperty(STR_FIELD134_PROPERTY, strField134);
    }

    public String getStrField134() {
        return (String) readProperty(STR_FIELD134_PROPERTY);
    }

    public void setStrField135(String strField135) {
        writeProperty(STR_FIELD135_PROPERTY, strField135);
    }

    public String getStrField135() {
        return (String) readProperty(STR_FIELD135_PROPERTY);
    }

    public void setStrField136(String strField136) {
        writeProperty(STR_FIELD136_PROPERTY, strField136);
    }

    public String getStrField136() {
        return (String) readProperty(STR_FIELD136_PROPERTY);
    }

    public void setStrField137(String strField137) {
        writeProperty(STR_FIELD137_PROPERTY, strField137);
    }

    public String getStrField137() {
        return (String) readProperty(STR_FIELD137_PROPERTY);
    }

    public void setStrField138(String strField138) {
        writeProperty(STR_FIELD138_PROPERTY, strField138);
    }

    public String getStrField138() {
        return (String) readProperty(STR_FIELD138_PROPERTY);
    }

    public void setStrField139(String strField139) {
        writeProperty(STR_FIELD139_PROPERTY, strField139);
    }

    public String getStrField139() {
        return (String) readProperty(STR_FIELD139_PROPERTY);
    }

    public void setStrField140(String strField140) {
        writeProperty(STR_FIELD140_PROPERTY, strField140);
    }

    public String getStrField140() {
        return (String) readProperty(STR_FIELD140_PROPERTY);
    }

    public void setStrField141(String strField141) {
        writeProperty(STR_FIELD141_PROPERTY, strField141);
    }

    public String getStrField141() {
        return (String) readProperty(STR_FIELD141_PROPERTY);
    }

    public void setStrField142(String strField142) {
        writeProperty(STR_FIELD142_PROPERTY, strField142);
    }

    public String getStrField142() {
        return (String) readProperty(STR_FIELD142_PROPERTY);
    }

    public void setStrField143(String strField143) {
        writeProperty(STR_FIELD143_PROPERTY, strField143);
    }

    public String getStrField143() {
        return (String) readProperty(STR_FIELD143_PROPERTY);
    }

    public void setStrField144(String strField144) {
        writeProperty(STR_FIELD144_PROPERTY, strField144);
    }

    public String getStrField144() {
        return (String) readProperty(STR_FIELD144_PROPERTY);
    }

    public void setStrField145(String strField145) {
        writeProperty(STR_FIELD145_PROPERTY, strField145);
    }

    public String getStrField145() {
        return (String) readProperty(STR_FIELD145_PROPERTY);
    }

    public void setStrField146(String strField146) {
        writeProperty(STR_FIELD146_PROPERTY, strField146);
    }

    public String getStrField146() {
        return (String) readProperty(STR_FIELD146_PROPERTY);
    }

    public void setStrField147(String strField147) {
        writeProperty(STR_FIELD147_PROPERTY, strField147);
    }

    public String getStrField147() {
        return (String) readProperty(STR_FIELD147_PROPERTY);
    }

    public void setStrField148(String strField148) {
        writeProperty(STR_FIELD148_PROPERTY, strField148);
    }

    public String getStrField148() {
        return (String) readProperty(STR_FIELD148_PROPERTY);
    }

    public void setStrField149(String strField149) {
        writeProperty(STR_FIELD149_PROPERTY, strField149);
    }

    public String getStrField149() {
        return (String) readProperty(STR_FIELD149_PROPERTY);
    }

    /**
     * strField150 is the highest str slot. A further slot would need a new constant plus a
     * matching get/set pair.
     */
    public void setStrField150(String strField150) {
        writeProperty(STR_FIELD150_PROPERTY, strField150);
    }

    /**
     * Returns the last str slot, cast to String like the others.
     */
    public String getStrField150() {
        return (String) readProperty(STR_FIELD150_PROPERTY);
    }

    /**
     * Stores the Date as given. This method strips no date part, so a full timestamp written here
     * is kept whole.
     */
    public void setTimeField1(Date timeField1) {
        writeProperty(TIME_FIELD1_PROPERTY, timeField1);
    }
    /**
     * Returns the Date read for this time slot. Any date part it carries is returned along with
     * the time, since no conversion is done.
     */
    public Date getTimeField1() {
        return (Date)readProperty(TIME_FIELD1_PROPERTY);
    }

    public void setTimeField10(Date timeField10) {
        writeProperty(TIME_FIELD10_PROPERTY, timeField10);
    }
    public Date getTimeField10() {
        return (Date)readProperty(TIME_FIELD10_PROPERTY);
    }

    public void setTimeField11(Date timeField11) {
        writeProperty(TIME_FIELD11_PROPERTY, timeField11);
    }
    public Date getTimeField11() {
        return (Date)readProperty(TIME_FIELD11_PROPERTY);
    }

    public void setTimeField12(Date timeField12) {
        writeProperty(TIME_FIELD12_PROPERTY, timeField12);
    }
    public Date getTimeField12() {
        return (Date)readProperty(TIME_FIELD12_PROPERTY);
    }

    public void setTimeField13(Date timeField13) {
        writeProperty(TIME_FIELD13_PROPERTY, timeField13);
    }
    public Date getTimeField13() {
        return (Date)readProperty(TIME_FIELD13_PROPERTY);
    }

    public void setTimeField14(Date timeField14) {
        writeProperty(TIME_FIELD14_PROPERTY, timeField14);
    }
    public Date getTimeField14() {
        return (Date)readProperty(TIME_FIELD14_PROPERTY);
    }

    public void setTimeField15(Date timeField15) {
        writeProperty(TIME_FIELD15_PROPERTY, timeField15);
    }
    public Date getTimeField15() {
        return (Date)readProperty(TIME_FIELD15_PROPERTY);
    }

    public void setTimeField16(Date timeField16) {
        writeProperty(TIME_FIELD16_PROPERTY, timeField16);
    }
    public Date getTimeField16() {
        return (Date)readProperty(TIME_FIELD16_PROPERTY);
    }

    public void setTimeField17(Date timeField17) {
        writeProperty(TIME_FIELD17_PROPERTY, timeField17);
    }
    public Date getTimeField17() {
        return (Date)readProperty(TIME_FIELD17_PROPERTY);
    }

    public void setTimeField18(Date timeField18) {
        writeProperty(TIME_FIELD18_PROPERTY, timeField18);
    }
    public Date getTimeField18() {
        return (Date)readProperty(TIME_FIELD18_PROPERTY);
    }

    public void setTimeField19(Date timeField19) {
        writeProperty(TIME_FIELD19_PROPERTY, timeField19);
    }
    public Date getTimeField19() {
        return (Date)readProperty(TIME_FIELD19_PROPERTY);
    }

    /**
     * timeField2 follows timeField19 and comes before timeField20 in the text order, like the date
     * slots.
     */
    public void setTimeField2(Date timeField2) {
        writeProperty(TIME_FIELD2_PROPERTY, timeField2);
    }
    public Date getTimeField2() {
        return (Date)readProperty(TIME_FIELD2_PROPERTY);
    }

    public void setTimeField20(Date timeField20) {
        writeProperty(TIME_FIELD20_PROPERTY, timeField20);
    }
    public Date getTimeField20() {
        return (Date)readProperty(TIME_FIELD20_PROPERTY);
    }

    public void setTimeField3(Date timeField3) {
        writeProperty(TIME_FIELD3_PROPERTY, timeField3);
    }
    public Date getTimeField3() {
        return (Date)readProperty(TIME_FIELD3_PROPERTY);
    }

    public void setTimeField4(Date timeField4) {
        writeProperty(TIME_FIELD4_PROPERTY, timeField4);
    }
    public Date getTimeField4() {
        return (Date)readProperty(TIME_FIELD4_PROPERTY);
    }

    public void setTimeField5(Date timeField5) {
        writeProperty(TIME_FIELD5_PROPERTY, timeField5);
    }
    public Date getTimeField5() {
        return (Date)readProperty(TIME_FIELD5_PROPERTY);
    }

    public void setTimeField6(Date timeField6) {
        writeProperty(TIME_FIELD6_PROPERTY, timeField6);
    }
    public Date getTimeField6() {
        return (Date)readProperty(TIME_FIELD6_PROPERTY);
    }

    public void setTimeField7(Date timeField7) {
        writeProperty(TIME_FIELD7_PROPERTY, timeField7);
    }
    public Date getTimeField7() {
        return (Date)readProperty(TIME_FIELD7_PROPERTY);
    }

    public void setTimeField8(Date timeField8) {
        writeProperty(TIME_FIELD8_PROPERTY, timeField8);
    }
    public Date getTimeField8() {
        return (Date)readProperty(TIME_FIELD8_PROPERTY);
    }

    /**
     * timeField9 is the last time slot in text order and the last numbered accessor in the class.
     */
    public void setTimeField9(Date timeField9) {
        writeProperty(TIME_FIELD9_PROPERTY, timeField9);
    }
    /**
     * Returns the last time slot, cast to java.util.Date.
     */
    public Date getTimeField9() {
        return (Date)readProperty(TIME_FIELD9_PROPERTY);
    }

    /**
     * Uses the literal "currency" rather than CURRENCY_PROPERTY. Both are the same text, so this
     * writes the entry that the constant names.
     */
    public void setCurrency(String currency) {
        writeProperty("currency", currency);
    }

    /**
     * Reads the same literal key as setCurrency, so the two stay paired even if CURRENCY_PROPERTY
     * is edited. That edit, though, would leave the constant pointing at a different entry.
     */
    public String getCurrency() {
        return (String) readProperty("currency");
    }

    /**
     * The persistent values keyed by property name; BeanUtils and ObjectUtil copy objects through it.
     */
    public java.util.Map<String, Object> getValues() {
        // Returns the inherited map itself, not a copy, so the caller later sees values written
        // through the setters. Reading entries from it skips readProperty, so a hollow object
        // gives whatever is in memory rather than triggering a fetch. Putting entries into it
        // skips writeProperty, so Cayenne is not told of those changes.
        return values;
    }

}
