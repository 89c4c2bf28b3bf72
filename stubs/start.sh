#!/usr/bin/env bash
# The start command: builds the project, then runs the app under Robolectric (its host) against the
# stand-in servers for the given number of seconds (default 20). It prints each screen reached and
# writes a PNG of the last one to app/target/host-screen.png.
set -eu
cd "$(dirname "$0")/.."
mvn -B -ntp -q install -DskipTests
mvn -B -ntp -pl app surefire:test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false -Dhost.seconds="${1:-20}" \
  | grep -E '^(STARTED|SCREEN|SCREENSHOT)|ERROR|FAIL' || true
