/*
 * Empty class with no fields or methods; only its type carries meaning.
 */
package info.cd120.app.doctor.lib_module.data;

public class TeamTitleBean {

}
