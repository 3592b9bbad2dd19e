/*
 * Declares a class whose only member is a private Cayenne DataContext field.
 */
package com.meltevo.platform.query.service;

import org.apache.cayenne.access.DataContext;

public class CachedQuery {
    private DataContext context;
}
