#!/usr/bin/env bash
# Lays out Apache Karaf from its Maven artifact under target/karaf, deploys the bundle built here,
# the stubs bundle and the runtime dependencies, puts the settings file in place on the first run,
# installs scr, enables the JMX user karaf and starts Karaf in the foreground. Arguments go on to
# bin/karaf ("server" starts it without the console). Build first: see the README.
set -euo pipefail
cd "$(dirname "$0")"
KARAF_VERSION=4.4.10
KARAF_HOME="$PWD/target/karaf/apache-karaf-$KARAF_VERSION"

if [ ! -d "$KARAF_HOME" ]; then
    mvn -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:unpack \
        -Dartifact=org.apache.karaf:apache-karaf:$KARAF_VERSION:tar.gz -DoutputDirectory="$PWD/target/karaf"
    sed -i 's/^featuresBoot = \\/featuresBoot = scr, \\/' "$KARAF_HOME/etc/org.apache.karaf.features.cfg"
    sed -i 's/^#karaf = /karaf = /; s/^#_g_\\:admingroup = /_g_\\:admingroup = /' "$KARAF_HOME/etc/users.properties"
    cp etc/ru.alrevia.version.control.cfg "$KARAF_HOME/etc/"
fi

mvn -q dependency:copy-dependencies -DincludeScope=runtime -DexcludeArtifactIds=commons-logging \
    -DoutputDirectory="$KARAF_HOME/deploy"
cp stubs/target/platform-management-stubs-*.jar target/version-control-management-*.jar "$KARAF_HOME/deploy/"

cd "$KARAF_HOME"
exec bin/karaf "$@"
