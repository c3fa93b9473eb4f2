/*
 * Registers the local and the remote repository views in one fresh MBeanServer under the object
 * names their JMX qualifiers give, the same step the platform takes for a factory's items.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

import org.junit.jupiter.api.Test;

/**
 * Registers the local and the remote repository views side by side, as their factories hand them
 * to the MBeanServer.
 */
class VCSRepositoryMBeanImplTest {

    @Test
    void localAndRemoteViewsRegisterUnderTheirOwnNames() throws Exception {
        MBeanServer server = MBeanServerFactory.newMBeanServer();
        // The views are built with null for their constructor argument, and the test only needs
        // their qualifiers.
        VCSLocalRepositoryMBeanImpl<?> local = new VCSLocalRepositoryMBeanImpl<>(null);
        VCSRemoteRepositoryMBeanImpl<?> remote = new VCSRemoteRepositoryMBeanImpl<>(null);
        server.registerMBean(local, new ObjectName(local.getJMXQualifier().getValue()));
        // registerMBean throws when a name is already taken, so this second registration only
        // passes if the two qualifiers differ; the remote name carries repository_type=remote.
        server.registerMBean(remote, new ObjectName(remote.getJMXQualifier().getValue()));
        assertEquals("remote", new ObjectName(remote.getJMXQualifier().getValue()).getKeyProperty("repository_type"));
    }
}
