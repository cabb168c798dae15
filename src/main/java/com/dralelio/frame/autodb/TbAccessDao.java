/*
 * An empty class with no fields or methods.
 */
package com.dralelio.frame.autodb;

public class TbAccessDao {

}
