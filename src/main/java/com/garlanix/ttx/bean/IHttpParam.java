/*
 * Empty marker interface: implementers become Serializable, so they can be put into Intent extras.
 */
package com.garlanix.ttx.bean;

import java.io.Serializable;

public interface IHttpParam extends Serializable{

}
