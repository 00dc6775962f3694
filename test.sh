#!/usr/bin/env bash
# Builds the project with its unit tests, starts the server, runs the integration tests
# against it and stops the server again; exits non-zero on any failure.
set -uo pipefail
cd "$(dirname "$0")"

mvn -B install || exit 1
if ./server.sh start; then
    mvn -B -Pit verify -pl it
    rc=$?
else
    rc=1
fi
./server.sh stop
exit $rc
