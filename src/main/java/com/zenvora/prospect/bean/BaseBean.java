/*
 * Empty package-private Serializable base type, adding no fields or methods.
 */
package com.zenvora.prospect.bean;

import java.io.Serializable;

class BaseBean implements Serializable {
}
