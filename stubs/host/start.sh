#!/bin/sh
# The start command: builds the app, then runs the start example (host.Start), which reads one
# command a line from standard input. Build output goes to standard error.
set -e
cd "$(dirname "$0")/../.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/start.classpath -Dmdep.includeScope=test >&2 </dev/null
exec java -Djava.library.path=target/native -Drobolectric.usePreinstrumentedJars=false \
	-cp "target/test-classes:target/classes:$(cat target/start.classpath)" host.Start
