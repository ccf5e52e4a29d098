#!/usr/bin/env bash
# Builds, starts the stub server (stubs/) and the app in MicroEmulator's window; every HTTP request
# of the app goes to the stub through the proxy settings. Without a display it runs under xvfb-run.
set -e
cd "$(dirname "$0")"
PORT=${PORT:-8765}
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP=target/classes:target/test-classes:$(cat target/classpath.txt)
java -cp "$CP" StubServer "$PORT" stubs/catalog.txt &
trap 'kill $!' EXIT
X=
[ -n "${DISPLAY:-}" ] || X="xvfb-run -a"
$X java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CP" \
    org.microemu.app.Main --appclassloader system MangaLite --propertiesjad MangaLite.jad
