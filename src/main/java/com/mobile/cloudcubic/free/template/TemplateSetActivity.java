package com.mobile.cloudcubic.free.template;

import com.mobile.cloudcubic.home.material.owner.OwnerTemplateSetActivity;

/**
 * Settings (the name) of a construction progress template, from the template list
 * (CheckProgressTemplateHaierActivity; extras tempateId, templateTitle): the same form and the
 * same ContructionProjectTemplate.ashx edittemplate request as the owner's template settings.
 */
public class TemplateSetActivity extends OwnerTemplateSetActivity {
}
