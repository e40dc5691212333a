/*
 * An empty class with no members, so it carries no data.
 */
package com.code.youpos.common.bean

class ErWeiList
