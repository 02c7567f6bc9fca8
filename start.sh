#!/usr/bin/env bash
# Starts the app in Robolectric with the stand-in servers of stubs/, signs in, then reads the page's,
# the phone's and the channel SDK's actions from standard input. `./start.sh SFRZ` starts the union
# SDK flavour.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeScope=test
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=stubs/hosts \
    -Djavax.net.ssl.trustStore=stubs/keystore.p12 -Djavax.net.ssl.trustStorePassword=changeit \
    -Dsanguo.channel="${1:-}" \
    -cp "target/test-classes:target/classes:target/monitor/classes.jar:$(cat target/classpath.txt)" \
    org.junit.runner.JUnitCore com.valneza.sanguo.Start
