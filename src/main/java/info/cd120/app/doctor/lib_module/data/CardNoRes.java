package info.cd120.app.doctor.lib_module.data;

/**
 * A patient's card number by patient id.
 */
public class CardNoRes {

    /**
     * Field names are the JSON keys of the reply.
     */
    public String patientId;
    public String cardNo;
}
