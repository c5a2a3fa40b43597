/*
 * Lists the portrait kinds, each carrying the drawable resource id used to display it.
 */
package info.cd120.app.doctor.lib_module.utils

import info.cd120.app.doctor.lib_module.R

enum class Portrait(val resId: Int) {
    Default(R.drawable.person_default),
    Female(R.drawable.icon_female),
    Male(R.drawable.icon_male),
    Girl(R.drawable.icon_girl),
    Boy(R.drawable.icon_boy);
}
