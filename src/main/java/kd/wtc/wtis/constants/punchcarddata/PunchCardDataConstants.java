/*
 * Constants of the punch-card data, shared by the classes that receive and store it.
 */
package kd.wtc.wtis.constants.punchcarddata;

public interface PunchCardDataConstants {

    /**
     * How many records one request may carry when the project parameter
     * kd.wtc.wtis.punchcard.requestSize is not set.
     */
    int PUNCH_CARD_RECORD_DEFAULT_SIZE = 1000;
}
