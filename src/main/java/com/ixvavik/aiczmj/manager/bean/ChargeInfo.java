package com.ixvavik.aiczmj.manager.bean;

import java.io.Serializable;

/**
 * An add-on pack offer of the VIP centre. Serializable, because a list of them is handed to its
 * page in the fragment arguments.
 */
public class ChargeInfo implements Serializable {
}
