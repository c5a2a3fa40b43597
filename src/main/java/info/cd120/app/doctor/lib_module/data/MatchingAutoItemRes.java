/*
 * Reply bean for one pool order; age, gender and status are ints, and tags is a single string.
 */
package info.cd120.app.doctor.lib_module.data;

/**
 * One order of the order pool.
 */
public class MatchingAutoItemRes {

    public String orderId;
    public String patientName;
    public int age;
    public int gender;
    public String createTime;
    public String description;
    public int status;
    public String tags;
}
