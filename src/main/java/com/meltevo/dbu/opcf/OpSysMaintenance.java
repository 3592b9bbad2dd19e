/*
 * Concrete entity class that adds nothing; all its mapped behaviour comes from _OpSysMaintenance.
 */
package com.meltevo.dbu.opcf;

import com.meltevo.dbu.opcf.auto._OpSysMaintenance;

public class OpSysMaintenance extends _OpSysMaintenance {

}
