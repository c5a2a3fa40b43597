/*
 * Lets list entries report a time value used to order them.
 */
package info.cd120.app.doctor.lib_module.im.business;

public interface ListItem {

    long timeForOrder();

}
