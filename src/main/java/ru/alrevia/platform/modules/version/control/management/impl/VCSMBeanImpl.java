/*
 * Singleton container MBean with id vcs that exposes version-control operations over JMX. Every
 * operation delegates to the bound RepositoryManager and returns its JSON text unchanged, and
 * exceptions from it reach the JMX caller as thrown. Only the operations are forwarded; none of
 * the configuration setters or init is reached through this class. Activation records the bundle
 * context and deactivation does nothing.
 */
package ru.alrevia.platform.modules.version.control.management.impl;

import javax.management.NotCompliantMBeanException;

import org.apache.karaf.config.core.ConfigRepository;
import org.osgi.framework.BundleContext;
import org.osgi.service.component.ComponentContext;
import org.osgi.service.component.annotations.Activate;
import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Deactivate;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ServiceScope;

import ru.alrevia.esb.platform.base.management.core.Qualifier;
import ru.alrevia.platform.core.management.object.ContainerMBean;
import ru.alrevia.platform.core.management.object.factory.AbstractObjectContainerMBean;
import ru.alrevia.platform.modules.version.control.management.VCSMBean;
import ru.alrevia.platform.modules.version.control.management.git.RepositoryManager;

/**
 * Registered under its own class so VCSMBeanFactory can inject this exact instance.
 */
@Component(service = VCSMBeanImpl.class, scope = ServiceScope.SINGLETON, immediate = true)
@ContainerMBean(id = "vcs", subQualifierValue = "vcs")
public class VCSMBeanImpl extends AbstractObjectContainerMBean<VCSMBean> implements VCSMBean {

    /**
     * The operations below all go through it.
     */
    @Reference(cardinality = ReferenceCardinality.MANDATORY, bind = "initRepositoryManager")
    RepositoryManager repositoryManager;
    @Reference(cardinality = ReferenceCardinality.MANDATORY, bind = "initRepositoryManager")
    ConfigRepository configRepo;
    /**
     * Set in activate and null before activation.
     */
    protected BundleContext bundleContext;

    public VCSMBeanImpl() throws NotCompliantMBeanException {
        super(VCSMBean.class);
    }

    /**
     * Keeps the bundle context from the component context for the component's lifetime.
     */
    @Activate
    public void activate(ComponentContext componentContext) {
        bundleContext = componentContext.getBundleContext();
    }

    public void initRepositoryManager() {

    }

    @Deactivate
    public void deactivate() {
    }

    /**
     * The qualifier constants are inherited and returned as they stand.
     */
    @Override
    public Qualifier getJMXQualifier() {
        return Q_VCS;
    }

    @Override
    public String getJMXSubQualifier() {
        return SUBQUALIFIER;
    }
    // ---------------------- операции вcs ------------------------------


    @Override
    public String addRemote(String url) throws Exception {
        // The JSON comes straight from RepositoryManager; with GitMBeanAdapter, addRemote gives
        // Gson's reflective view of the JGit RemoteConfig.
        return repositoryManager.addRemote(url);
    }

    @Override
    public String fetch() throws Exception {
        return repositoryManager.fetch();
    }

    @Override
    public String pull() throws Exception {
        return repositoryManager.pull();
    }

    @Override
    public String commit(String path, String comment) throws Exception {
        return repositoryManager.commit(path, comment);
    }

    @Override
    public String push(boolean force) throws Exception {
        // force is passed on unchanged; true asks for a forced push.
        return repositoryManager.push(force);
    }

    @Override
    public String createBranch(String branch) throws Exception {
        return repositoryManager.createBranch(branch);
    }

    @Override
    public String switchBranch(String branch) throws Exception {
        return repositoryManager.switchBranch(branch);
    }

    @Override
    public String revert(String commitHash) throws Exception {
        return repositoryManager.revert(commitHash);
    }

    @Override
    public String reset() throws Exception {
        // reset takes no arguments here, so its target and mode are chosen by the implementation.
        return repositoryManager.reset();
    }

    @Override
    public String checkForModifications(String path) throws Exception {
        return repositoryManager.checkForModifications(path);
    }

    @Override
    public String fileChanges(String path) throws Exception {
        // fileChanges is the one result GitMBeanAdapter does not build with Gson; the helper's
        // string passes through.
        return repositoryManager.fileChanges(path);
    }

    @Override
    public String diff(String path, String commit) throws Exception {
        return repositoryManager.diff(path, commit);
    }

    @Override
    public String showLog(String path) throws Exception {
        return repositoryManager.showLog(path);
    }

    @Override
    public String restore(String commitHash, String path) throws Exception {
        // commitHash may be null or empty; GitMBeanAdapter labels that case as HEAD in the
        // returned JSON.
        return repositoryManager.restore(commitHash, path);
    }
}
